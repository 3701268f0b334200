/*
 * Row models for the member list: a member row, a loading placeholder and a section header. The
 * sealed parent lets the list handle the three kinds exhaustively.
 */
package com.norverex.android.group.members.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.core.constants.UserStatuses.UserStatus

sealed class MemberListItem {
    data class MemberViewState(
        val id: Long,
        val name: String,
        val avatarUrl: AvatarUrl?,
        val adminStatus: UserStatus? = null,
        val tagline: String?,
        val reputationLevel: Int,
        val privileges: Int,
        val groupRole: GroupRoleTagViewState? = null,
        val onlineState: Int,
        val charm: Charm? = null,
        val isFavourite: Boolean = false,
        val isContact: Boolean = false,
        val isBlocked: Boolean = false,
    ) : MemberListItem()

    /**
     * A single shared instance, so all loading rows compare equal.
     */
    object LoadingItem : MemberListItem()

    /**
     * Holds the expanded state of its own section and of the one before it, so a header can be
     * drawn from this state alone.
     */
    data class HeaderViewState(
        val type: HeaderType,
        val titleText: String,
        val sectionIsExpanded: Boolean,
        val previousSectionIsExpanded: Boolean,
    ) : MemberListItem() {
        enum class HeaderType { PRIVILEGED, REGULAR }
    }
}
