/*
 * Describes one member in the role search results: id, name, avatar, an online state defaulting to
 * -1, whether they already hold the role, and an optional admin status.
 */
package com.norverex.android.group.grouprole.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.core.constants.UserStatuses.UserStatus

data class SearchGroupRoleMemberViewState(
    val id: Long,
    val name: String,
    val avatarUrl: AvatarUrl?,
    val onlineState: Int = -1,
    val alreadyHasRole: Boolean = false,
    val adminStatus: UserStatus? = null
)
