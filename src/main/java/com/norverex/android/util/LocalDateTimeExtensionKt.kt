package com.norverex.android.util

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.norverex.android.PluralResources
import com.norverex.android.StringResources
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit

/**
 * Formats the date relative to [now].
 * @param context The context with which to access resources.
 * @param now The date to which this date will be compared.
 * @return The string to display for the date.
 */
fun LocalDateTime.formatRelative(context: Context, now: LocalDateTime = LocalDateTime.now()): String {
    // toMinutes truncates toward zero, so 59 seconds gives 0, and a date after now gives a
    // negative count, which also lands in "just now".
    val minutes = Duration.between(this, now).toMinutes()

    // Order matters: the minute checks run before the day checks, so 00:10 compared with 23:50 the
    // previous day shows "20 minutes ago", not "yesterday".
    return when {
        // Just Now for last minute
        minutes < 1 -> context.resources.getString(StringResources.just_now)

        // Minutes for last hour
        minutes < 60 -> context.resources.getQuantityString(
            PluralResources.minutes_ago,
            minutes.toInt(),
            minutes.toInt()
        )

        // Time if same day
        this.isSameDay(now) -> formatTime(context)

        // If yesterday, show Yesterday
        this.isYesterday(now) -> context.resources.getString(StringResources.yesterday)

        // For date less than a year (525600 minutes) ago, show date without the year
        minutes < 525600 -> formatDateShort(context, true)

        // Short date with year
        else -> formatDateShort(context)
    }
}


/**
 * Formats the date to the user's locale short format.
 * @param context the context with which to access resources.
 * @return The short format of the date.
 */
fun LocalDateTime.formatShortDate(context: Context): String =
    DateTimeFormatHelper.getDateTimeFormatter(context, FormatStyle.SHORT).format(this)

/**
 * Formats the date to the user's locale medium format.
 * @param context The context with which to access resources.
 * @return The medium format of the date.
 */
fun LocalDateTime.formatMediumDate(context: Context): String =
    DateTimeFormatHelper.getDateFormatter(context, FormatStyle.MEDIUM).format(this)

/**
 * Formats the date for display as a message date.
 * @param context The context with which to access resources.
 * @param useRelative true to show a relative day of today or yesterday; otherwise shows the date.
 * @return The formatted date.
 */
fun LocalDateTime.formatMessageDateText(context: Context, useRelative: Boolean): String =
    if (useRelative && this.isSameDay(LocalDateTime.now())) {
        // Each branch reads the clock itself, so today and yesterday are judged against the moment
        // of the call.
        context.resources.getString(StringResources.today)
    } else if (useRelative && this.isYesterday(LocalDateTime.now())) {
        context.resources.getString(StringResources.yesterday)
    } else {
        this.formatDateShort(context)
    }

/**
 * Formats the date for display as a message date for usage within Composables.
 * @param showRelative true to show a relative day of today or yesterday; otherwise shows the date.
 * @return The formatted date.
 */
@Composable
fun LocalDateTime.formatAsMessageDate(showRelative: Boolean = false): String =
    this.formatMessageDateText(LocalContext.current, showRelative)

/**
 * Formats the date including the date and time, optionally using relative days of today and
 * yesterday.
 * @param context The context with which to access resources.
 * @param useRelative true to show relative days of today or yesterday; otherwise shows the date.
 * @return The formatted date.
 */
fun LocalDateTime.formatShortDateWithRelative(context: Context, useRelative: Boolean): String {
    val shortDate = this.formatShortDate(context)
    return if (useRelative) {
        // Swaps the date part of the date-time text for "today" or "yesterday". If the short
        // date-time text does not contain the short date verbatim, the string comes back
        // unchanged. Older dates replace the date with itself.
        shortDate.replace(
            this.formatDateShort(context),
            this.formatMessageDateText(context, true)
        )
    } else {
        shortDate
    }
}

/**
 * Formats the date time into the user's short, localized time format.
 * @param context The context with which to access resources.
 * @return The formatted time.
 */
fun LocalDateTime.formatTime(context: Context): String = formatTimeOnly(context)

/**
 * Formats the date to the user's locale short format.
 * @param context the context with which to access resources.
 * @param removeYear `true` to remove the year for dates like January 1st, 2023 to display as
 *   January 1st; `false` to include the year.
 * @return The short format of the date.
 */
fun LocalDateTime.formatDateShort(context: Context, removeYear: Boolean = false): String =
    DateTimeFormatHelper.getDateFormatter(context, FormatStyle.SHORT, removeYear).format(this)

/**
 * Formats the date time into the user's short, localized time format.
 * @param context The context with which to access resources.
 * @return The formatted time.
 */
fun LocalDateTime.formatTimeOnly(context: Context): String =
    DateTimeFormatHelper.getTimeFormatter(context, FormatStyle.SHORT).format(this)

/**
 * Checks if this date is yesterday relative to [other]. "Yesterday" is determined to be 1 day ago
 * ignoring the time of this date.
 * @param other The current date.
 * @return `true` if this time is yesterday; otherwise `false`.
 */
fun LocalDateTime.isYesterday(
    other: LocalDateTime
) = this.truncatedTo(ChronoUnit.DAYS) == other.truncatedTo(ChronoUnit.DAYS).minusDays(1)


/**
 * Checks if this date is the same day as [other].
 * @param other The current date.
 * @return `true` if this time and other is the same day; otherwise `false`.
 */
fun LocalDateTime.isSameDay(
    other: LocalDateTime
) = this.truncatedTo(ChronoUnit.DAYS) == other.truncatedTo(ChronoUnit.DAYS)
