/*
 * Converts Group, GroupEvent and Subscriber domain models into the presentation types
 * GroupViewState, EventViewState and Broadcaster. The public functions delegate to private
 * extension mappers. Avatars come from the groupAvatar and subscriberAvatar helpers.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.subscriberAvatar

fun toGroupItem(item: Group) = item.mapGroup()

fun toEventItem(item: GroupEvent) = item.mapGroupEvent()

fun toBroadcaster(item: Subscriber) = item.mapSubscriber()

private fun Subscriber.mapSubscriber() = Broadcaster(
    id = id,
    avatarUrl = subscriberAvatar(this)
)

private fun GroupEvent.mapGroupEvent() = EventViewState(
    id = id,
    name = title,
    description = shortDescription.orEmpty(),
    category = category,
    avatarUrl = imageUrl
)

private fun Group.mapGroup() = GroupViewState(
    id = id,
    name = name,
    verificationTier = verificationTier,
    description = description.orEmpty(),
    avatarUrl = groupAvatar(this)
)
