/*
 * Predicate that keeps a member only when its id is in neither the owner nor the admin id view.
 */
package com.norverex.android.group.members.presentation

internal class NotBlockedFilter(private val viewModel: MembersViewModelImpl) {
    suspend operator fun invoke(item: MemberListItem.MemberViewState): Boolean =
        with(viewModel.memberUpdateTracker) {
            item.id !in ownerIdsView && item.id !in adminIdsView
        }
}
