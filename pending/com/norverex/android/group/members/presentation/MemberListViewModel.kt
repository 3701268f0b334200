package com.norverex.android.group.members.presentation

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes state as LiveData and search state as a StateFlow.
 */
interface MemberListViewModel : MemberListSource<MemberListItem.MemberViewState> {
    val liveState: LiveData<*>
    val searchStateFlow: StateFlow<*>
}
