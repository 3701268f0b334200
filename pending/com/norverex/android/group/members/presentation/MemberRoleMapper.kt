package com.norverex.android.group.members.presentation

import com.norverex.core.constants.UserStatuses

internal class MemberRoleMapper(private val viewModel: MembersViewModelImpl) {
    suspend operator fun invoke(item: MemberListItem.MemberItem): MemberListItem.MemberItem = let {
        // regularIds is checked before bannedIds, so an id in both gets SILENCE.
        val role = when {
            item.memberId in viewModel.memberUpdateTracker.regularIds -> UserStatuses.SILENCE
            item.memberId in viewModel.memberUpdateTracker.bannedIds -> UserStatuses.NORMAL
            else -> null
        }

        // Ids in neither set keep their existing adminStatus unchanged.
        role?.let { item.copy(adminStatus = role) } ?: item
    }
}
