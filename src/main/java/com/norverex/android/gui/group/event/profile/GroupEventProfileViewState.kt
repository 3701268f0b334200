/*
 * Holds what the group event profile screen shows about one event, with defaults for the optional
 * parts. The start and end text is built on each call from the two instants through Android's
 * DateUtils, so it follows the device locale at the moment of reading. The time zone label comes
 * from the default TimeZone, and its daylight-saving choice depends on startsAt alone. For
 * example, if summer time covers startsAt but not endsAt, the summer abbreviation is still shown.
 * The companion keeps an EMPTY placeholder and a private sample.
 */
package com.norverex.android.gui.group.event.profile

import android.content.Context
import android.text.format.DateUtils
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.avatar.AvatarUrl
import java.time.Instant
import java.util.Date
import java.util.TimeZone

/**
 * Every caller must give the ids, title, attendance count, creator and group names and both
 * instants; the rest default to null, false or UNSPECIFIED.
 */
data class GroupEventProfileViewState(
    val eventId: Long,
    val title: String,
    val attendanceCount: Int,
    val avatarUrl: String? = null,
    val category: GroupEventType = GroupEventType.UNSPECIFIED,
    val shortDescription: String? = null,
    val longDescription: AnnotatedString? = null,
    val isRemoved: Boolean = false,
    val creatorId: Long,
    val creatorUsername: String,
    val creatorAvatarUrl: AvatarUrl? = null,
    val groupId: Long,
    val groupName: String,
    val groupAvatarUrl: AvatarUrl? = null,
    val isLiveNow: Boolean = false,
    val inMyList: Boolean = false,
    val canEdit: Boolean = false,
    val startsAt: Instant,
    val endsAt: Instant,
    val showEventImage: Boolean = false,
) {
    /** The start and end as the device's locale writes a date with its time. */
    fun startDate(context: Context): String = DateUtils.formatDateTime(context, startsAt.toEpochMilli(), DATE_TIME)
    /**
     * Uses the same flags as startDate, so both ends show weekday, date and time, even when the
     * event lasts several days.
     */
    fun endDate(context: Context): String = DateUtils.formatDateTime(context, endsAt.toEpochMilli(), DATE_TIME)

    /** The device's time zone, in which the times are written. */
    val timeZone: String get() = TimeZone.getDefault().let { it.getDisplayName(it.inDaylightTime(Date.from(startsAt)), TimeZone.SHORT) }

    companion object {
        /**
         * Combines three DateUtils flags so the text carries weekday, date and time, with order
         * and wording left to the locale.
         */
        private const val DATE_TIME = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY

        /**
         * Ids of -1 and empty strings mark it as no event; startsAt and endsAt both hold the
         * instant the companion was first initialised, because EMPTY is built once.
         */
        val EMPTY = GroupEventProfileViewState(
            eventId = -1,
            title = "",
            attendanceCount = 0,
            avatarUrl = null,
            creatorId = -1,
            creatorUsername = "",
            creatorAvatarUrl = null,
            groupId = -1,
            groupName = "",
            groupAvatarUrl = null,
            startsAt = Instant.now(),
            endsAt = Instant.now(),
        )

        /**
         * Sample that sets isRemoved, isLiveNow and canEdit and ends 15 * 60 = 900 seconds after
         * it starts; being private, only this class can reach it.
         */
        private val PREVIEW = GroupEventProfileViewState(
            eventId = 12345,
            title = "Event Name",
            attendanceCount = 1000,
            avatarUrl = null,
            category = GroupEventType.WOLFSTAR_EVENT,
            shortDescription = "Some short description",
            longDescription = AnnotatedString("Some long description with [link] :) \ud83e\udee7"),
            isRemoved = true,
            creatorId = 12345678,
            creatorUsername = "Creator Name",
            creatorAvatarUrl = null,
            groupId = 12345678,
            groupName = "Group Name",
            groupAvatarUrl = null,
            isLiveNow = true,
            inMyList = false,
            canEdit = true,
            startsAt = Instant.now(),
            endsAt = Instant.now().plusSeconds(15 * 60L),
        )
    }
}
