/*
 * Formats timestamps as dates, clock times and rough relative spans, using the device's
 * date_format and 24-hour settings. buildDateFormat chooses a date format and caches it in static
 * fields. One slot holds a copy with the year stripped and one holds the full format.
 * getTimeFormat caches a clock format the same way. The format methods combine these caches and
 * are synchronized on the class, and clearCache empties the caches so the next call rebuilds from
 * current settings.
 */
package com.norverex.android.gui.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.norverex.android.StringResources;
import com.norverex.android.base.util.LocaleConstants;
import com.norverex.common.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    private static final String TAG = "q";
    private static final int STRING_NOW = StringResources.now;
    private static final int STRING_ONE_MINUTE = StringResources.oneMinute;
    private static final int STRING_MINUTES_FORMAT = StringResources.minutesFormat;
    private static final int STRING_ONE_HOUR = StringResources.oneHour;
    private static final int STRING_HOURS_FORMAT = StringResources.hoursFormat;
    private static final int STRING_ONE_DAY = StringResources.oneDay;
    private static final int STRING_DAYS_FORMAT = StringResources.daysFormat;
    /**
     * The two date caches are each tied to the default Locale in force when they were filled, so a
     * locale change rebuilds them; cachedTimeFormat has no locale field and stays until
     * clearCache.
     */
    private static SimpleDateFormat cachedDateFormatNoYear;
    private static Locale cachedDateFormatNoYearLocale;
    private static SimpleDateFormat cachedDateFormat;
    private static Locale cachedDateLocale;
    private static DateFormat cachedTimeFormat;

    /**
     * The locale fields are left set; because the formats are null, the next call rebuilds anyway
     * and picks up a changed date_format or 24-hour setting.
     */
    public static void clearCache() {
        cachedDateFormat = null;
        cachedDateFormatNoYear = null;
        cachedTimeFormat = null;
    }

    /**
     * Passes withoutYear as true, so callers get the year-less format.
     */
    public static DateFormat getDateFormat(Context context) {
        return buildDateFormat(context, true);
    }

    /**
     * A candidate format is built on every call, but it is kept only when the chosen cache slot is
     * empty or its locale differs; otherwise the cached instance is returned. A null context skips
     * the settings lookup and uses the style 3 default.
     */
    public static SimpleDateFormat buildDateFormat(Context context, boolean withoutYear) {
        DateFormat dateFormat;
        Locale currentLocale = Locale.getDefault();
        // Arabic gets a style 3 instance in the fixed locale, ignoring the user's pattern;
        // lower-casing with the fixed locale keeps the check independent of the default locale.
        if (currentLocale.getLanguage().toLowerCase(LocaleConstants.FIXED_LOCALE).equals("ar")) {
            dateFormat = DateFormat.getDateInstance(3, LocaleConstants.FIXED_LOCALE);
        } else {
            String userDefinedDateFormat = context != null ? Settings.System.getString(context.getContentResolver(), "date_format") : "";
            if (TextUtils.isEmpty(userDefinedDateFormat)) {
                dateFormat = DateFormat.getDateInstance(3);
            } else {
                dateFormat = new SimpleDateFormat(userDefinedDateFormat, currentLocale);
            }
        }
        if (withoutYear) {
            if (cachedDateFormatNoYear == null || !currentLocale.equals(cachedDateFormatNoYearLocale)) {
                cachedDateFormatNoYearLocale = currentLocale;
                cachedDateFormatNoYear = (SimpleDateFormat) dateFormat;
                // Removes each run of y letters together with the non-letters around it, in place
                // on the cached instance: dd/MM/yyyy becomes dd/MM, and M/d/yy becomes M/d.
                cachedDateFormatNoYear.applyPattern(cachedDateFormatNoYear.toPattern().replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
            }
            return cachedDateFormatNoYear;
        } else {
            if (cachedDateFormat == null || !currentLocale.equals(cachedDateLocale)) {
                cachedDateLocale = currentLocale;
                cachedDateFormat = (SimpleDateFormat) dateFormat;
            }
            return cachedDateFormat;
        }
    }

    /**
     * Built once and then reused whatever later locale or 24-hour changes occur; it uses HH:mm
     * when the system reports 24-hour time, else h:mm aa.
     */
    public static DateFormat getTimeFormat(Context context) {
        if (cachedTimeFormat == null) {
            if (Locale.getDefault().getLanguage().toLowerCase(LocaleConstants.FIXED_LOCALE).equals("ar")) {
                cachedTimeFormat = new SimpleDateFormat(is24HourClock(context) ? "HH:mm" : "h:mm aa", LocaleConstants.FIXED_LOCALE);
            } else {
                cachedTimeFormat = new SimpleDateFormat(is24HourClock(context) ? "HH:mm" : "h:mm aa", Locale.getDefault());
            }
        }
        return cachedTimeFormat;
    }

    private static boolean is24HourClock(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Both calendar fields 1 and 6 must match; callers build both calendars with
     * Calendar.getInstance, so they share the default time zone.
     */
    public static boolean isSameDay(Calendar calOne, Calendar calTwo) {
        if (calOne.get(1) == calTwo.get(1) && calOne.get(6) == calTwo.get(6)) {
            return true;
        }
        return false;
    }

    /**
     * The difference is utcTime minus now, so any gap under one minute, including negative ones,
     * gives the just-now string. Larger gaps are floored to whole units and then increased by one:
     * 150000 ms gives 2 + 1 = 3 minutes, and 90000000 ms gives 1 + 1 = 2 days.
     */
    public static String getRelativeTimeString(Context context, Date utcTime) {
        if (null == utcTime) {
            return "";
        }
        Calendar calendarNow = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(utcTime.getTime());
        long diffInMillis = calEnd.getTimeInMillis() - calendarNow.getTimeInMillis();
        Logger.debug(TAG, "produceLocalisedBeforeTimeStamp() calEnd.getTimeInMillis() " + calEnd.getTimeInMillis());
        String retVal;
        if (diffInMillis < 60000) {
            retVal = context.getString(StringResources.justNow);
        } else if (diffInMillis < 3600000) {
            long diff = (diffInMillis / 60000) + 1;
            if (diff == 1) {
                retVal = context.getString(STRING_ONE_MINUTE);
            } else {
                retVal = String.format(context.getString(STRING_MINUTES_FORMAT), String.valueOf(diff));
            }
        } else if (diffInMillis < 86400000) {
            long diff = (diffInMillis / 3600000) + 1;
            if (diff == 1) {
                retVal = context.getString(STRING_ONE_HOUR);
            } else {
                retVal = String.format(context.getString(STRING_HOURS_FORMAT), String.valueOf(diff));
            }
        } else {
            long diff = (diffInMillis / 86400000) + 1;
            if (diff == 1) {
                retVal = context.getString(STRING_ONE_DAY);
            } else {
                retVal = String.format(context.getString(STRING_DAYS_FORMAT), String.valueOf(diff));
            }
        }
        return retVal;
    }

    /**
     * A timestamp on the current day shows the today string; other days use the year-less date.
     */
    public static synchronized String formatDate(long date, Context context) {
        Calendar day = Calendar.getInstance();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(date);
        if (DateFormatUtils.isSameDay(day, when)) {
            return context.getString(StringResources.today);
        }
        return DateFormatUtils.getDateFormat(context).format(when.getTime());
    }

    /**
     * On the current day only the clock time is shown; otherwise the output is the year-less date,
     * a space, then the time.
     */
    public static synchronized String formatDateTime(long date, Context context) {
        Calendar day = Calendar.getInstance();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(date);
        if (DateFormatUtils.isSameDay(day, when)) {
            return DateFormatUtils.getTimeFormat(context).format(when.getTime());
        }
        return DateFormatUtils.getDateFormat(context).format(when.getTime()) + " " + DateFormatUtils.getTimeFormat(context).format(when.getTime());
    }

    /**
     * This method uses the full date cache, so the year is kept, and it joins date and time with a
     * comma and a space.
     */
    public static synchronized String formatTimeWithDate(long date, Context context) {
        Calendar msgTime = Calendar.getInstance();
        msgTime.setTimeInMillis(date);
        DateFormat df = DateFormatUtils.buildDateFormat(context, false);
        return df.format(msgTime.getTime()) + ", " + DateFormatUtils.getTimeFormat(context).format(msgTime.getTime());
    }
}
