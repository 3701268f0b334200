/*
 * Implements MembersNavigator with a channel for destinations and a state flow for the selected
 * list action, which starts as RefreshAction.
 */
package com.norverex.android.group.members.presentation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class MembersScreenViewModel : ViewModel(), MembersNavigator {

    /**
     * This is a default rendezvous channel, so the trySend in navigate succeeds only while a
     * collector is waiting; otherwise the destination is dropped, not queued.
     */
    private val navigationChannel = Channel<MembersNavigator.MembersDestination>()
    /**
     * receiveAsFlow delivers each destination to just one collector.
     */
    private val navigationEvents = navigationChannel.receiveAsFlow()

    private val uiStateFlow = MutableStateFlow<MemberListAction>(MemberListAction.RefreshAction)
    override val uiState = uiStateFlow.asStateFlow()

    private fun navigate(destination: MembersNavigator.MembersDestination) {
        navigationChannel.trySend(destination)
    }

    override fun getNavigationEvents() = navigationEvents
    override fun openSearch() = navigate(MembersNavigator.MembersDestination.SEARCH)
    override fun openRestricted() = navigate(MembersNavigator.MembersDestination.RESTRICTED)
    override fun selectMember(selected: MemberListAction) {
        uiStateFlow.value = selected
    }

    override fun goBack() = navigate(MembersNavigator.MembersDestination.BACK)
}
