package com.norverex.android.group.members.presentation

internal class NotBlockedFilter(private val viewModel: MembersViewModelImpl) {
    suspend operator fun invoke(item: MemberListItem.MemberItem): Boolean =
        with(viewModel.memberUpdateTracker) {
            // Keeps a member only when its id is in neither ownerIds nor adminIds.
            item.memberId !in ownerIds && item.memberId !in adminIds
        }
}
