/*
 * Holds a line count for one calendar date. The JSON date string is turned into an epoch-day
 * integer at parse time, so getDay returns a day count rather than text.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class StatsItemTrendLastDays {

    private static final String TAG = "r";

    private int mDay;
    private int mLineCount;

    public static StatsItemTrendLastDays createFromJson(JSONObject json) {
        try {
            String date = json.getString("date");
            int lineCount = json.getInt("lineCount");
            StatsItemTrendLastDays t = new StatsItemTrendLastDays();
            // ISO_DATE parses the string into a LocalDate, and toEpochDay counts days from the
            // Unix epoch, so each later date is one higher than the previous. A malformed date
            // throws DateTimeParseException, which is not a JSONException, so it leaves this
            // method instead of producing null.
            t.mDay = (int)(DateTimeFormatter.ISO_DATE.parse(date, LocalDate::from).toEpochDay());
            t.mLineCount = lineCount;
            return t;
        } catch(JSONException e) {
            Logger.error(TAG, "Failed to parse JSONObject.", e);
            return null;
        }
    }

    public int getDay() {
        return mDay;
    }

    public int getLineCount() {
        return mLineCount;
    }

    @Override
    public String toString() {
        return "StatsItemTrendLastDays{" +
                "mDay=" + mDay +
                ", mLineCount=" + mLineCount +
                '}';
    }
}
