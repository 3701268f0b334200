package com.norverex.android.group.members.presentation

import androidx.lifecycle.LiveData
import com.norverex.android.group.members.MemberDialogArgs
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes a picked member as LiveData and the group name as a StateFlow.
 */
interface MemberListViewModel : MemberListSource<MemberListItem.MemberViewState> {
    val liveState: LiveData<SingleEvent<MemberDialogArgs>>
    val searchStateFlow: StateFlow<String>
}
