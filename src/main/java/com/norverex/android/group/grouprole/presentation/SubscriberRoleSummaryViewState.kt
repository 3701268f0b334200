/*
 * Pairs a group role with the groups it applies to. Although named as an ID list, groupIdList
 * holds RoleGroup items, each with the group's id, name, optional icon, verification tier and
 * premium flag.
 */
package com.norverex.android.group.grouprole.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.Group

data class SubscriberRoleSummaryViewState(
    val role: GroupRole,
    val groupIdList: List<RoleGroup>
) {
    data class RoleGroup(
        val id: Long,
        val name: String,
        val icon: AvatarUrl?,
        val verificationTier: Group.VerificationTier,
        val premium: Boolean,
    )
}
