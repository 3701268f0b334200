/*
 * Drops a member id from the regular or banned id set held by the inherited local state holder.
 */
package com.norverex.android.group.members.presentation

import kotlinx.coroutines.CoroutineScope

internal class MembersActionsViewModel(parentScope: CoroutineScope) :
    MembersLocalStateHolder(parentScope) {
    fun removeMember(memberId: Long) {
        regularIds.remove(memberId)
    }

    fun removeInvitee(memberId: Long) {
        bannedIds.remove(memberId)
    }
}
