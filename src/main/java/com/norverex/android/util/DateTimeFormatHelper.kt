/*
 * Builds java.time formatters that follow the device's date and time settings. It takes the
 * patterns Android's DateFormat exposes for the user's context and feeds them into
 * DateTimeFormatterBuilder with the default locale. Only SHORT, MEDIUM and LONG dates and SHORT
 * times have such a pattern. Other styles, or a platform format that is not a SimpleDateFormat,
 * fall back to java.time's localized formatters. For combined date and time, the locale's
 * java.time pattern serves as a template, and its date and time parts are swapped for the system
 * ones.
 */
package com.norverex.android.util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateFormat.getBestDateTimePattern
import com.norverex.common.Logger
import java.text.SimpleDateFormat
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeFormatterBuilder.getLocalizedDateTimePattern
import java.time.format.DecimalStyle
import java.time.format.FormatStyle
import java.util.Locale

object DateTimeFormatHelper {
    // Based on google's DateFormat.getBestDateTimePattern() which should get datetime patterns for users system settings
    private fun getBestDateTimePattern2(skeleton: String, locale: Locale) =
        getBestDateTimePattern(locale, skeleton)

    /**
     * Returns null when the platform format is not a SimpleDateFormat, which sends callers down
     * the fallback path.
     */
    private fun getSimplePattern(dateFormat: java.text.DateFormat): String? {
        return (dateFormat as? SimpleDateFormat)?.toPattern()
    }

    private fun getShortDatePattern(context: Context) = getSimplePattern(DateFormat.getDateFormat(context))

    private fun getMediumDatePattern(context: Context) = getSimplePattern(DateFormat.getMediumDateFormat(context))

    private fun getLongDatePattern(context: Context) = getSimplePattern(DateFormat.getLongDateFormat(context))

    /**
     * FULL has no system pattern, so it always yields null.
     */
    private fun getDatePatternForStyle(context: Context, dateStyle: FormatStyle): String? {
        return when (dateStyle) {
            FormatStyle.SHORT -> getShortDatePattern(context)
            FormatStyle.MEDIUM -> getMediumDatePattern(context)
            FormatStyle.LONG -> getLongDatePattern(context)
            FormatStyle.FULL -> null
        }
    }

    private fun getTimePattern(context: Context) = getSimplePattern(DateFormat.getTimeFormat(context))

    /**
     * Only SHORT maps to the system time setting, such as 12- or 24-hour time. Every other style
     * yields null and uses the java.time fallback.
     */
    private fun getTimePatternForStyle(context: Context, timeStyle: FormatStyle): String? {
        return when (timeStyle) {
            FormatStyle.SHORT -> getTimePattern(context)
            FormatStyle.MEDIUM -> null
            FormatStyle.LONG -> null
            FormatStyle.FULL -> null
        }
    }

    fun getDateFormatter(
        context: Context,
        dateStyle: FormatStyle,
        removeYear: Boolean = false
    ): DateTimeFormatter {
        val locale = Locale.getDefault()
        val dateSettings = getDatePatternForStyle(context, dateStyle)?.let {
            // Strips every run of 'y' before the pattern is used as a skeleton, so "dd.MM.yyyy"
            // becomes "dd.MM." and the locale's best pattern is picked from the remaining fields.
            val localizedDate = if (removeYear) it.replace(Regex("y+"), "") else it
            getBestDateTimePattern2(localizedDate, locale)
        }

        return if (dateSettings != null) {
            DateTimeFormatterBuilder().appendPattern(dateSettings).toFormatter(locale)
                .withDecimalStyle(DecimalStyle.ofDefaultLocale())
                .withChronology(IsoChronology.INSTANCE)
        } else {
            // Logs at fatal level but still returns a working locale formatter, so callers never
            // get null.
            Logger.fatal(
                DateFormatTag.tag,
                "Unable to retrieve system date format setting ($dateStyle)"
            )
            DateTimeFormatter.ofLocalizedDate(dateStyle)
                .withLocale(locale)
                .withDecimalStyle(DecimalStyle.ofDefaultLocale())
        }
    }

    fun getDateTimeFormatter(context: Context, dateTimeStyle: FormatStyle): DateTimeFormatter {
        return getDateTimeFormatterForStyles(context, dateTimeStyle, dateTimeStyle)
    }

    fun getDateTimeFormatterForStyles(
        context: Context,
        dateStyle: FormatStyle,
        timeStyle: FormatStyle
    ): DateTimeFormatter {
        val locale = Locale.getDefault()
        val timeSettings = getTimePatternForStyle(context, timeStyle)

        // Time styles other than SHORT skip all substitution and use the java.time localized
        // date-time formatter.
        return if (timeSettings != null) {
            val datePattern = getDatePatternForStyle(context, dateStyle)

            val chronology = IsoChronology.INSTANCE
            val dateTimePattern = getLocalizedDateTimePattern(
                dateStyle,
                timeStyle,
                chronology,
                locale
            )
            // Replaces the time part first and then the date part. For en_US SHORT styles,
            // "M/d/yy, h:mm a" becomes "M/d/yy, HH:mm" when the system is set to the 24-hour
            // "HH:mm".
            var datePatternToUse = localizeTimePattern(dateTimePattern, locale, timeStyle, timeSettings)
            datePatternToUse = localizeDatePattern(
                datePatternToUse, locale, dateStyle, datePattern
            )

            // The pattern here is a non-null String, so let never yields null and the trailing !!
            // holds on this branch.
            datePatternToUse?.let {
                DateTimeFormatterBuilder().appendPattern(it).toFormatter(locale)
                    .withDecimalStyle(DecimalStyle.ofDefaultLocale())
                    .withChronology(chronology)
            }

        } else {
            DateTimeFormatter.ofLocalizedDateTime(dateStyle, timeStyle)
                .withLocale(locale)
                .withDecimalStyle(DecimalStyle.ofDefaultLocale())
        }!!
    }

    fun getTimeFormatter(context: Context, timeStyle: FormatStyle): DateTimeFormatter {
        val locale = Locale.getDefault()
        // The system time pattern is used as a skeleton, so getBestDateTimePattern may reorder it
        // for the locale while keeping its fields.
        val timePattern = getTimePatternForStyle(context, timeStyle)?.let { getBestDateTimePattern2(it, locale) }

        return if (timePattern != null) {
            DateTimeFormatterBuilder().appendPattern(timePattern).toFormatter(locale)
                .withDecimalStyle(DecimalStyle.ofDefaultLocale())
                .withChronology(IsoChronology.INSTANCE)
        } else {
            Logger.fatal(
                DateFormatTag.tag,
                "Unable to retrieve system time format ($timeStyle)"
            )
            DateTimeFormatter.ofLocalizedTime(timeStyle)
                .withLocale(locale)
                .withDecimalStyle(DecimalStyle.ofDefaultLocale())
        }
    }

    /**
     * Swaps the locale's date-only pattern for the system date pattern only when the system one
     * exists, differs and appears exactly in the combined pattern. Otherwise the pattern comes
     * back unchanged.
     */
    private fun localizeDatePattern(pattern: String, locale: Locale, dateStyle: FormatStyle, datePattern: String?): String {
        val sysPattern = getLocalizedDateTimePattern(dateStyle, null, IsoChronology.INSTANCE, locale)
        var result = pattern

        if (datePattern != null && datePattern != sysPattern) {
            if (pattern.contains(sysPattern)) {
                result = pattern.replace(sysPattern, datePattern)
            }
        }
        return result
    }

    /**
     * Works like localizeDatePattern but for the time-only part. timePattern is never null,
     * because this is only reached with a SHORT system time pattern.
     */
    private fun localizeTimePattern(pattern: String, locale: Locale, timeStyle: FormatStyle, timePattern: String): String {
        val sysPattern = getLocalizedDateTimePattern(null, timeStyle, IsoChronology.INSTANCE, locale)
        var result = pattern

        if (timePattern != sysPattern) {
            if (pattern.contains(sysPattern)) {
                result = pattern.replace(sysPattern, timePattern)
            }
        }
        return result
    }
}
