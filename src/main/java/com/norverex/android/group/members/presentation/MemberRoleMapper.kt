/*
 * Overrides a member row's admin status using the view model's tracked id sets, and returns the
 * row unchanged when its id is in neither set.
 */
package com.norverex.android.group.members.presentation

import com.norverex.core.constants.UserStatuses

internal class MemberRoleMapper(private val viewModel: MembersViewModelImpl) {
    suspend operator fun invoke(item: MemberListItem.MemberViewState): MemberListItem.MemberViewState = let {
        val role = when {
            // This set is checked first, so an id in both sets gets SILENCE.
            item.id in viewModel.memberUpdateTracker.regularIdsView -> UserStatuses.SILENCE
            item.id in viewModel.memberUpdateTracker.bannedIdsView -> UserStatuses.normal
            else -> null
        }

        role?.let { item.copy(adminStatus = role) } ?: item
    }
}
