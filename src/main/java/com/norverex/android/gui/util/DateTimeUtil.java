/*
 * Formats message timestamps using the device's date setting and its 12- or 24-hour clock choice.
 * The date format, with or without the year, and the time format are each built once and kept in
 * static fields, so later changes to device settings take effect only after clearFormats is
 * called. The short timestamp shows only the time for today and date plus time otherwise. The long
 * timestamp always shows the date with the year, a comma, and the time.
 */
package com.norverex.android.gui.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.norverex.core.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtil {

    private static final String TAG = "DateTimeUtil";

    /**
     * The three cached formatters are shared across callers and start as null. The first getter
     * call for each one builds it.
     */
    private static DateFormat dateFormat = null;
    private static DateFormat dateFormatWithYear = null;
    private static DateFormat timeFormat = null;

    private static final String BACKUP_DATE_FORMAT = "dd/MM";
    private static final String BACKUP_DATE_FORMAT_YEAR = "dd/MM/yy";
    private static final String TIME_FORMAT_12 = "h:mm aa";
    private static final String TIME_FORMAT_24 = "HH:mm";

    /**
     * Defaults to the year-less format used by the short timestamp.
     */
    public static DateFormat getDateFormat(Context context) {
        return getDateFormat(context, true);
    }

    public static DateFormat getDateFormat(Context context, boolean removeYear) {
        // Formats with and without the year are cached separately
        DateFormat format = removeYear ? dateFormat : dateFormatWithYear;
        if (format == null) {
            // May be null or empty when the user has not chosen a format. Those cases skip
            // straight to the fallback pattern.
            String rawFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
            try {
                if (!TextUtils.isEmpty(rawFormat)) {
                    if (removeYear) {
                        // Removes the first year field together with one neighbouring separator
                        // character. For example "dd/MM/yyyy" matches "/yyyy" and gives "dd/MM",
                        // and "yyyy-MM-dd" matches "yyyy-" and gives "MM-dd".
                        rawFormat = rawFormat.replaceFirst(".yyyy|yyyy.|.yy|yy.", "");
                    }
                    // SimpleDateFormat throws IllegalArgumentException for an invalid pattern. The
                    // catch below logs it, and format stays null so the fallback is used.
                    format = new SimpleDateFormat(rawFormat);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
            if (format == null) {
                if (removeYear) {
                    format = new SimpleDateFormat(BACKUP_DATE_FORMAT);
                } else {
                    format = new SimpleDateFormat(BACKUP_DATE_FORMAT_YEAR);
                }
            }
            if (removeYear) {
                dateFormat = format;
            } else {
                dateFormatWithYear = format;
            }
        }
        return format;
    }

    private static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public static DateFormat getTimeFormat(Context context) {
        if (timeFormat == null) {
            // For example 24-hour gives "14:05" and 12-hour gives "2:05 PM". The clock setting is
            // read only on the first call.
            timeFormat = new SimpleDateFormat(is24HourFormat(context) ? TIME_FORMAT_24 : TIME_FORMAT_12);
        }
        return timeFormat;
    }

    /**
     * Forces the next getter calls to read the device settings again and rebuild the formatters.
     */
    public static void clearFormats() {
        dateFormat = null;
        dateFormatWithYear = null;
        timeFormat = null;
    }

    /**
     * Compares calendar fields in each Calendar's own time zone. Both callers use the default
     * zone, so "same day" means the same local date.
     */
    private static boolean isInSameDay(Calendar c1, Calendar c2) {
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Determines from the provided timestamp whether it is of today (in which case only time is displayed) or
     * not (in which case date + time is displayed)
     */
    public static synchronized String produceLocalisedTimeStamp(long timeStamp, Context context) {
        // Compared with the message time to decide between time only and date plus time.
        Calendar calNow = Calendar.getInstance();

        Calendar calMessage = Calendar.getInstance();
        calMessage.setTimeInMillis(timeStamp);

        // Static synchronization keeps the two timestamp methods from using the shared
        // SimpleDateFormat instances at the same time. SimpleDateFormat is not thread-safe.
        return isInSameDay(calNow, calMessage) ? getTimeFormat(context).format(calMessage.getTime()) :
            new StringBuilder(getDateFormat(context).format(calMessage.getTime())).append(" ").append(getTimeFormat(context).format(calMessage.getTime())).toString();
    }

    public static synchronized String produceLongLocalisedTimeStamp(long timeStamp, Context context) {
        Calendar calMessage = Calendar.getInstance();
        calMessage.setTimeInMillis(timeStamp);

        // Unlike the short form, this always keeps the year and separates date and time with ", ".
        return new StringBuilder(getDateFormat(context, false).format(calMessage.getTime())).append(", ").append(getTimeFormat(context).format(calMessage.getTime())).toString();
    }

}
