/*
 * Formats a group's consumer count for display and defines fixed sample event, group, audio-count
 * and subscriber objects for previews, all keyed to the sample event's group id and host id.
 */
package com.norverex.android.ui.pages

import android.text.format.DateUtils
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioCount
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.abbreviateCount
import java.time.Instant

/**
 * Turns zero into an empty string so the label can be left blank, and hands positive counts to
 * abbreviateCount.
 */
fun GroupAudioCount.formatConsumerCount(): String {
    // A negative count fails with IllegalArgumentException instead of producing text.
    if (consumerCount < 0) {
        throw IllegalArgumentException("consumerCount should never be negative")
    }
    return if (consumerCount == 0) {
        ""
    } else {
        abbreviateCount(consumerCount)
    }
}

// Group event preview
val event: GroupEvent = GroupEvent(
    id = 15780L,
    groupId = 67000L,
    start = Instant.now(),
    end = Instant.now().plusSeconds(DateUtils.HOUR_IN_MILLIS /  1000),
    title = "Event Title",
    audioId = 1515L,
    hostedBy = 77826512L,
    maxPublishers = 300,
    description = "This is \uD83D\uDE00 short description ",
    groupName = null,
    imageUrl = null,
    isStaffPick = false,
    eventType = GroupEventType.WOLFSTAR_EVENT
)

// Group preview
val group: Group = Group(
    id = event.groupId,
    avatarId = "",
    name = "Awesome Group",
    verificationTier = Group.VerificationTier.VERIFIED
)

/**
 * With consumerCount = 2, formatConsumerCount on this sample skips the empty-string branch and
 * returns abbreviateCount(2).
 */
val audioCount: GroupAudioCount = GroupAudioCount(
    id = event.groupId,
    subscriberCount = 46,
    consumerCount = 2
)

// Subscriber preview
val subscriber: Subscriber = Subscriber(
    id = event.hostedBy!!,
    avatarId = "",
    name = "DJ Fresh"
)
