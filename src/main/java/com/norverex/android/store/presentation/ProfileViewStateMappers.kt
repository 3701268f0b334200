/*
 * Turns Group and Subscriber profiles into list item view states through private builders, and
 * every item they build is marked enabled.
 */
package com.norverex.android.store.presentation

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.core.constants.PresenceStatus2

fun Group.toGroupItemViewState(): GroupViewState = buildGroupItem(this)

fun Subscriber.toSubscriberItemViewState(): SubscriberViewState = buildSubscriberItem(this)

private fun buildGroupItem(group: Group) = GroupViewState(
    id = group.id,
    avatarUrl = groupAvatar(group),
    name = group.name,
    premium = group.premium,
    verification = group.verificationTier,
    enabled = true
)

private fun buildSubscriberItem(subscriber: Subscriber) = SubscriberViewState(
    id = subscriber.id,
    avatarUrl = subscriberAvatar(subscriber),
    name = subscriber.name,
    onlineStatus = PresenceStatus2.fromCode(subscriber.onlineState),
    reputation = subscriber.reputation.toInt(),
    privileges = subscriber.privileges,
    enabled = true
)
