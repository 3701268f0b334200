/*
 * Flattens a large horizontal live event display item into LiveEventViewState. It copies the event
 * fields and derives the group and host avatars through shared helpers.
 */
package app.viewstate

import app.pages.display.LiveEventLargeHorizontalDisplayItem
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.subscriberAvatar

fun LiveEventLargeHorizontalDisplayItem.toLiveEventViewState() =
    LiveEventViewState(
        id = event.id,
        avatarUrl = event.imageUrl,
        category = event.category,
        title = event.title,
        shortDescription = event.shortDescription,
        groupId = event.groupId,
        groupAvatarUrl = groupAvatar(group),
        groupVerificationTier = group.verificationTier,
        groupName = group.name,
        groupAudioCount = audioCount,
        hostId = event.hostedBy,
        hostAvatarUrl = hostSubscriber?.let { subscriberAvatar(it) },
        hostName = hostSubscriber?.name
    )
