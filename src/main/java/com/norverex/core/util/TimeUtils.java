/*
 * Static clock helpers that shift times by one shared server offset, held in milliseconds.
 * addOffsetSeconds changes the offset, and toServerMillis and now read it.
 */
package com.norverex.core.util;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class TimeUtils {
    /**
     * Starts at zero, so times are unshifted until an offset is added.
     */
    private static long serverOffsetMillis = 0;

    public static void addOffsetSeconds(long offsetSeconds) {
        // The offset accumulates across calls: adding 5 and then -2 leaves +3000 ms.
        serverOffsetMillis += offsetSeconds * 1000;
    }

    public static long toServerMillis(long timestamp) {
        // The input is in seconds: 100 with an offset of 3000 gives 103000.
        return (timestamp * 1000) + serverOffsetMillis;
    }

    public static Date parseIsoDate(String date) {
        // Instant.from needs a zone or offset in the text, so an input with only a local date-time
        // throws DateTimeException.
        return Date.from(Instant.from(DateTimeFormatter.ISO_DATE_TIME.parse(date)));
    }

    public static Instant now() {
        return Instant.now().plusMillis(serverOffsetMillis);
    }
}
