package com.norverex.android.group.members.presentation

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.StateFlow

interface MembersScreen {

    val lifecycleOwner: LifecycleOwner
    /**
     * This has the same type as MembersNavigator.uiState, so that flow can be passed through
     * directly.
     */
    val uiState: StateFlow<MemberListAction>

    fun scrollToTop()

    fun scrollToMember(memberId: Long)

    fun showRestrictedSection()

    val adapter: RecyclerView.Adapter<*>
    val onMemberClick: (Long) -> Unit
}
