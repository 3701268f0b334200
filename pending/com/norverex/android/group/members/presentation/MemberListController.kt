package com.norverex.android.group.members.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Member actions take the member's id; state and events are untyped flows.
 */
interface MemberListController {
    val stateFlow: Flow<*>

    val eventFlow: SharedFlow<*>

    fun selectMember(memberId: Long)

    fun removeMember(memberId: Long)
}
