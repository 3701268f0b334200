package com.norverex.android.gui.util

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GenericEmptyAck
import com.norverex.android.base.connection.request.RequestSubscriberSettingsUpdate
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import com.norverex.core.constants.PresenceStatus2 as PresenceStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PresenceChanger (
    private val webSocket: SocketClient,
    loggedInUser: ProfileStateSource,
    private val parentScope: CoroutineScope,
){

    /**
     * Creates a presence changer running in the given scope
     */
    interface PresenceChangerFactory {
        fun create(parentScope: CoroutineScope): PresenceChanger
    }

    private val presenceState = MutableStateFlow<PresenceStatus.Status?>(null)
    val presence: StateFlow<PresenceStatus.Status?> = presenceState.asStateFlow()

    init {
        loggedInUser.observeUpdates()
            .onEach { presenceState.value = null }
            .launchIn(parentScope)
    }

    private val responseHandler = ResponseCallback<Unit, RequestSubscriberSettingsUpdate> {
            response, _ ->
        Logger.debug(TAG, "RequestSubscriberSettingsUpdate response: ${response.code}");
        if (!response.isSuccess) {
            presenceState.value = null
        }
    }

    fun setPresence(status: PresenceStatus.Status) {
        presenceState.value = status

        val request = RequestSubscriberSettingsUpdate(status)
        webSocket.send(request, GenericEmptyAck(request, responseHandler))
    }

    companion object {
        private val TAG = PresenceChanger::class.java.simpleName

    }
}
