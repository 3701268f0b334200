/*
 * Keeps one boolean "show recommendations" setting in sync with the server over the socket client.
 * refresh watches the logged-in profile and, whenever its id changes to a valid one, requests the
 * current value; the response callback then writes that value into the shared state flow.
 * setAnimated writes the flow first and then pushes that same value to the server. Each outgoing
 * request's callback stays in pendingCallbacks from the moment it is sent until its response
 * arrives, when it removes itself.
 */
package com.norverex.android.preferences

import com.norverex.android.base.connection.RecommendationAck
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GenericEmptyAck
import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestSubscriberSettingsShowRecommends
import com.norverex.android.base.connection.request.RequestSubscriberSettingsUpdate
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import java.util.Collections

class AccountSettingsImpl(
    private val webSocket: SocketClient,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
    private val loggedInUser: ProfileStateSource
) : SettingsViewModel {

    /**
     * Collector started by refresh. It is kept so that a later refresh can cancel it, leaving only
     * one profile watcher running.
     */
    private var collectJob: Job? = null
    private val checkingState = MutableStateFlow(false)

    // Holds the callbacks until their responses arrive
    private val pendingCallbacks = Collections.synchronizedList(mutableListOf<ResponseCallback<*, *>>())

    /**
     * Exposes the same mutable flow, so a value written through it directly is not sent to the
     * server; only setAnimated sends.
     */
    override val state: MutableStateFlow<Boolean>
        get() = checkingState

    private fun sendSettings() {
        val requestSubscriberSettingsUpdate =
            RequestSubscriberSettingsUpdate(showRecommendations = state.value)
        val recommendUpdate =
            object : ResponseCallback<Unit, RequestSubscriberSettingsUpdate> {
                override fun onResponse(response: ServerResponse<Unit>, request: RequestSubscriberSettingsUpdate) {
                    if (response.isError) {
                        Logger.info(
                            AccountSettingsLog.TAG, "send settings: " +
                                    "code: ${response.code}, " +
                                    "subcode: ${response.subCode}"
                        )
                    }
                    // Runs whether or not the response was an error, so every answered request
                    // leaves the pending list.
                    pendingCallbacks.remove(this)
                }
            }
        pendingCallbacks.add(recommendUpdate)
        webSocket.send(
            requestSubscriberSettingsUpdate,
            GenericEmptyAck(requestSubscriberSettingsUpdate, recommendUpdate)
        )
    }


    private fun fetchSettings() {
        val getCallback =
            object :
                ResponseCallback<Boolean, RequestSubscriberSettingsShowRecommends> {
                override fun onResponse(response: ServerResponse<Boolean>, request: RequestSubscriberSettingsShowRecommends) {
                    if (response.isError) {
                        Logger.info(
                            AccountSettingsLog.TAG,
                            "get settings: code: ${response.code}, subcode: ${response.subCode}"
                        )
                    }
                    // A null payload is read as false, and this overwrites whatever setAnimated
                    // last set locally.
                    state.value = response.data ?: false
                    pendingCallbacks.remove(this)
                }

            }
        pendingCallbacks.add(getCallback)
        webSocket.send(
            RequestSubscriberSettingsShowRecommends,
            RecommendationAck(RequestSubscriberSettingsShowRecommends, getCallback)
        )
    }

    override fun refresh() {
        collectJob?.cancel()
        // flowOn moves the map, distinctUntilChanged and onEach steps, including fetchSettings,
        // onto ioDispatcher. The first id always passes distinctUntilChanged, so each refresh
        // fetches once for a valid id as soon as that id arrives.
        collectJob = loggedInUser.observeUpdates()
            .map { it.id }
            .distinctUntilChanged()
            .onEach {
                if (SubscriberUtils.isValidId(it)) {
                    fetchSettings()
                }
            }
            .flowOn(ioDispatcher)
            .launchIn(scopeProvider.scope)
    }

    override fun setAnimated(animated: Boolean) {
        // Must be set before sendSettings, which reads state.value to build the request.
        state.value = animated
        sendSettings()
    }
}
