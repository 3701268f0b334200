/*
 * Turns the permissions screen's actions into signals. A denial emits on requests, while
 * continuing or requesting emit on events. Before emitting, requestPermission calls
 * storeSystemPermission on the injected service. Both flows replay their latest item to a late
 * collector and drop the oldest when full, so every tryEmit succeeds.
 */
package com.norverex.android.personalization.presentation

import androidx.lifecycle.ViewModel
import app.notifications.ClientService
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PermissionsViewModelImpl(
    private val permissionsMonitor: ClientService,
) : ViewModel(), PermissionsViewModel {

    // region Events
    private val mutableEvents = MutableSharedFlow<UnitEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val events: SharedFlow<UnitEvent> = mutableEvents.asSharedFlow()
    // endregion

    // region Requests
    private val mutableRequests = MutableSharedFlow<UnitEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val requests: SharedFlow<UnitEvent> = mutableRequests.asSharedFlow()
    // endregion

    override fun onPermissionDenied() {
        // A denial goes to requests rather than events, so collectors can treat it apart from
        // moving on.
        mutableRequests.tryEmit(UnitEvent())
    }

    override fun onContinue() {
        mutableEvents.tryEmit(UnitEvent())
    }

    override fun requestPermission() {
        permissionsMonitor.storeSystemPermission()
        // The event is emitted only after storeSystemPermission returns.
        mutableEvents.tryEmit(UnitEvent())
    }

}
