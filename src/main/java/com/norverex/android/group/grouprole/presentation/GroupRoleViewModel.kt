/*
 * Turns search and back clicks into navigation targets. The targets are sent through a channel and
 * exposed as the events flow, which hands each target to one collector.
 */
package com.norverex.android.group.grouprole.presentation

import androidx.lifecycle.ViewModel
import com.norverex.android.group.grouprole.presentation.GroupRoleNavigation.NavigationTarget
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class GroupRoleViewModel(
) : ViewModel(), GroupRoleNavigation {
    /**
     * Has the default rendezvous capacity, so trySend drops a target unless a collector is already
     * waiting to receive it.
     */
    private val eventChannel = Channel<NavigationTarget>()
    override val events: Flow<NavigationTarget> = eventChannel.receiveAsFlow()

    private fun emitEvent(target: NavigationTarget) {
        eventChannel.trySend(target)
    }

    override fun onSearchClicked() = emitEvent(NavigationTarget.SEARCH)

    override fun onBackClicked() {
        eventChannel.trySend(NavigationTarget.BACK)
    }

}
