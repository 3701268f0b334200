/*
 * Formats event times, dates and live-status colors for lineup views, with static entry points
 * callable from Java and binding code. Each call converts instants in the system default zone at
 * call time and uses short, context-based formatters from DateTimeFormatHelper. formatRange is the
 * shared core for event ranges, choosing time only or date and time for each end by comparing
 * calendar days.
 */
package com.norverex.android.gui.group.event.lineup.adapter

import android.content.Context
import com.norverex.android.AppColors
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.util.DateTimeFormatHelper
import com.norverex.android.util.UiHelper
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit

object LineupAdapter {

    /**
     * Wraps the event's time range in the live-event string; a null event gives null.
     */
    @JvmStatic
    fun formatEventLabel(context: Context, event: GroupEvent?): String? {
        return event?.let {
            context.getString(StringResources.liveEventTimeFormat, formatEventTime(context, it))
        }
    }

    @JvmStatic
    fun formatEventTime(context: Context, item: GroupEvent?): String? {
        return item?.let {
            formatRange(context, it.startsAt, it.endsAt)
        }
    }

    private fun getDateFormatter(context: Context): DateTimeFormatter {
        return DateTimeFormatHelper.getDateFormatter(context, FormatStyle.SHORT)
    }

    private fun getDateTimeFormatter(context: Context): DateTimeFormatter {
        return DateTimeFormatHelper.getDateTimeFormatter(context, FormatStyle.SHORT)
    }

    private fun getTimeFormatter(context: Context): DateTimeFormatter {
        return DateTimeFormatHelper.getTimeFormatter(context, FormatStyle.SHORT)
    }

    /**
     * Compares the date in this value's own zone with today in that zone.
     */
    private fun ZonedDateTime.isToday(): Boolean = this.toLocalDate() == LocalDate.now(zone)

    /**
     * Two-digit day such as 05 and short month text, both in the default locale.
     */
    private val DAY_FORMATTER = DateTimeFormatter.ofPattern("dd")
    private val MONTH_FORMATTER = DateTimeFormatter.ofPattern("MMM")

    /**
     * Truncating to midnight keeps only the calendar day, so 09:00 and 23:30 on the same date
     * match.
     */
    private fun isSameDay(first: ZonedDateTime, second: ZonedDateTime): Boolean {
        return first.truncatedTo(ChronoUnit.DAYS) == second.truncatedTo(ChronoUnit.DAYS)
    }

    /**
     * A null instant gives null here and in the other nullable formatters below.
     */
    @JvmStatic
    fun formatDayOfMonth(instant: Instant?): String? {
        return instant?.atZone(Clock.systemDefaultZone().zone)?.format(DAY_FORMATTER)
    }

    @JvmStatic
    fun formatMonth(instant: Instant?): String? {
        return instant?.atZone(Clock.systemDefaultZone().zone)?.format(MONTH_FORMATTER)
    }

    @JvmStatic
    fun formatDate(context: Context, localDate: LocalDate?): String? {
        return localDate?.format(getDateFormatter(context))
    }

    @JvmStatic
    fun formatInstantTime(context: Context, instant: Instant?): String? {
        return instant?.atZone(Clock.systemDefaultZone().zone)?.format(getTimeFormatter(context))
    }

    @JvmStatic
    fun formatClockTime(context: Context, localTime: LocalTime?): String? {
        return localTime?.format(getTimeFormatter(context))
    }

    /**
     * Returns the started string for a past start, otherwise the start's short date and time.
     */
    @JvmStatic
    fun formatStartsAt(context: Context, startsAt: Instant): String {
        return formatStartLabel(context, startsAt)
    }

    /**
     * The start is always shown as time only, whatever day it falls on.
     */
    @JvmStatic
    fun formatEventRange(
        context: Context,
        startsAt: Instant,
        endsAt: Instant
    ): String {
        return formatRange(context, startsAt, endsAt, omitStartDate = true)
    }

    // The start shows only its time when it is today or its date is left out;
    // the end shows only its time when it falls on the start's day.
    private fun formatRange(
        context: Context,
        start: Instant,
        end: Instant,
        omitStartDate: Boolean = false
    ): String {
        val zone = Clock.systemDefaultZone().zone
        val s = start.atZone(zone)
        val e = end.atZone(zone)

        val timeFormatter = getTimeFormatter(context)
        val dateTimeFormatter = getDateTimeFormatter(context)

        // For example, a range from 18:00 to 20:00 on one day that is not today shows the start
        // with its date and the end as a bare time; the same range today shows two bare times.
        return if (s.isToday() || omitStartDate) {
            if (isSameDay(s, e)) {
                "${s.format(timeFormatter)} - ${e.format(timeFormatter)}"
            } else {
                "${s.format(timeFormatter)} - ${e.format(dateTimeFormatter)}"
            }
        } else if (isSameDay(s, e)) {
            "${s.format(dateTimeFormatter)} - ${e.format(timeFormatter)}"
        } else {
            "${s.format(dateTimeFormatter)} - ${e.format(dateTimeFormatter)}"
        }
    }

    private fun formatStartLabel(context: Context, start: Instant): String {
        val s = start.atZone(Clock.systemDefaultZone().zone)
        // A start equal to now is not before it, so it still shows as a date and time.
        return if (start.isBefore(ZonedDateTime.now().toInstant())) {
            context.getString(StringResources.eventStarted)
        } else {
            s.format(getDateTimeFormatter(context))
        }
    }

    /**
     * Only liveNow true adds the live wrapper; false and null both return the plain range.
     */
    @JvmStatic
    fun formatEventStatus(context: Context, event: GroupEvent?, liveNow: Boolean?): String? {
        return event?.let {
            if (liveNow == true) {
                context.getString(StringResources.liveEventTimeFormat, formatEventTime(context, it))
            } else {
                formatEventTime(context, it)
            }
        }
    }

    @JvmStatic
    fun getLiveStatusColor(context: Context, liveNow: Boolean?): Int {
        // Live events use a fixed app color; others take the color from the current theme
        // attribute.
        return if (liveNow == true) {
            context.getColor(AppColors.liveEvent)
        } else {
            UiHelper.getThemeColor(ResourceIds.eventTimeColor, context)
        }
    }

}
