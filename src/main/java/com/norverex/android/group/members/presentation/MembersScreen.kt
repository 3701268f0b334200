/*
 * Contract a members screen exposes to its UI: header state, member click events, a list adapter,
 * and refresh calls scoped by group id.
 */
package com.norverex.android.group.members.presentation

import androidx.lifecycle.LiveData
import com.norverex.android.group.members.MemberDialogArgs
import com.norverex.android.gui.util.mvvm.SingleEvent
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.StateFlow

interface MembersScreen {

    val memberClicks: LiveData<SingleEvent<MemberDialogArgs>>
    /**
     * The screen's header: group name, member count, the sections' state.
     */
    val uiState: StateFlow<MembersScreenViewState>

    fun refresh()

    fun setGroupId(groupId: Long)

    fun refreshGroup()

    /**
     * The adapter is nullable, so the UI must cope with having none.
     */
    val adapter: RecyclerView.Adapter<*>?
    val onClickMemberItem: (Long) -> Unit
}
