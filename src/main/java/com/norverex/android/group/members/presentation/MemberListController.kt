package com.norverex.android.group.members.presentation

import kotlinx.coroutines.flow.Flow
import com.norverex.android.group.members.MemberDialogArgs
import com.norverex.android.gui.util.mvvm.SingleEvent

/**
 * Member actions take the member's id; the crew list and the member picked in it are flows.
 */
interface MemberListController {
    fun getMemberListSource(): Flow<List<MemberListItem.MemberViewState>>

    val eventFlow: Flow<SingleEvent<MemberDialogArgs>>

    fun selectMember(memberId: Long)

    fun removeMember(memberId: Long)
}
