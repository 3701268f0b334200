package com.norverex.android.group.members.presentation

import kotlinx.coroutines.CoroutineScope

internal class MembersActionsViewModel(parentScope: CoroutineScope) :
    MembersLocalStateHolder(parentScope) {
    /**
     * removeMember edits only regularIds, and removeInvitee only bannedIds.
     */
    fun removeMember(memberId: Long) {
        mutableRegularIds.remove(memberId)
    }

    fun removeInvitee(memberId: Long) {
        mutableBannedIds.remove(memberId)
    }
}
