/*
 * Extension functions turn Group and Subscriber profiles into role view-state items. Each copies
 * the id and name and builds the image with groupAvatar or subscriberAvatar. A group item also
 * carries the verification tier and premium flag; a subscriber item carries the online state.
 */
package com.norverex.android.group.grouprole.presentation

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.subscriberAvatar

/**
 * JvmName fixes the name this extension has when called from Java.
 */
@JvmName("toRoleGroup")
fun Group.toRoleGroup() = createRoleGroup(this)

@JvmName("toRoleMember")
fun Subscriber.toRoleMember() = createRoleMember(this)

private fun createRoleGroup(input: Group) = SubscriberRoleSummaryViewState.RoleGroup(
    id = input.id,
    name = input.name,
    icon = groupAvatar(input),
    verificationTier = input.verificationTier,
    premium = input.premium,
)

private fun createRoleMember(input: Subscriber) = GroupRoleSummaryViewState.RoleMember(
    id = input.id,
    name = input.name,
    avatarUrl = subscriberAvatar(input),
    onlineState = input.onlineState,
)
