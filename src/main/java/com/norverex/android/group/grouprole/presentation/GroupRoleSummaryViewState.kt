/*
 * Pairs a group role with its maximum seat count and the members holding it; a member's online
 * state defaults to -1.
 */
package com.norverex.android.group.grouprole.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.grouprole.GroupRole

data class GroupRoleSummaryViewState(
    val maxSeats: Int,
    val role: GroupRole,
    val subscribersList: List<RoleMember>
) {
    data class RoleMember(
        val id: Long,
        val name: String,
        val avatarUrl: AvatarUrl?,
        val onlineState: Int = -1
    )
}
