/*
 * Decides whether cancelling a slot reservation should be offered. The answer is true only when
 * another user holds the slot and the group's permissions allow canCancel.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.subscriptions.GroupMemberCapabilities

/**
 * Abstracted function for determining whether the option to cancel a reservation should be shown.
 */
suspend fun reservedAndCancellableCheck(
    group: Group,
    subscriptions: GroupMemberCapabilities,
    occupier: ReservedUserInfo?,
    subscriber: Subscriber
): Boolean {
    // A null occupier, or one with the subscriber's id, makes the result false. The &&
    // short-circuits, so getCapabilities is not called in that case.
    val notSelf = occupier != null && occupier.id != subscriber.id
    return notSelf && GroupMessagePermissions(
        group,
        subscriber,
        subscriptions.getCapabilities()
    ).canCancel()
}
