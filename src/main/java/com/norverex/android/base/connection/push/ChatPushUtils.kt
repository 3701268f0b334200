/*
 * Keeps a local copy of which group chats have push alerts enabled, plus the private-chat push
 * switch, and keeps it in step with the server over the socket connection. initialise must run
 * first: it stores the connection and, on each login-state update, either clears the group set or
 * requests the settings, whose reply replaces local state through replaceSettings. Local changes
 * through setGroupAlerts mark the state dirty and send a full settings update, and a successful
 * reply adopts the settings carried by that request. Each change to the set publishes an immutable
 * copy to groupIdsFlow, so observers get per-group booleans. Push tokens are registered through
 * the same connection.
 */
package com.norverex.android.base.connection.push

import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableSet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.BooleanResponseHandler
import com.norverex.android.base.connection.ack.BooleanSuccessResponseHandler
import com.norverex.android.base.connection.ack.PushMessageResponseHandler
import com.norverex.android.base.connection.request.PushSettingRequest
import com.norverex.android.base.connection.request.PushSettingUpdateRequest
import com.norverex.android.base.connection.request.PushTokenAddRequest
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean

object ChatPushUtils {

    private val TAG: String = ChatPushUtils::class.java.simpleName
    /**
     * Backing set of group IDs with alerts on; each mutation below is followed by publishing a
     * copy of it to groupIdsFlow.
     */
    private val groupIds: MutableSet<Long> = mutableSetOf()
    /**
     * True once a local add or remove has changed groupIds since server settings were last
     * adopted; only replaceSettings clears it.
     */
    private val dirty: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts as an empty snapshot, because groupIds is empty at this point; later values are also
     * copies, so collectors never see the set change under them.
     */
    private val groupIdsFlow = MutableStateFlow<Set<Long>>(ImmutableSet.copyOf(groupIds))

    /**
     * Last private push setting taken from the server; stays true until the first settings reply
     * arrives.
     */
    private var pushEnabled = true
    /**
     * When non-null it forces a send in sendSettingsIfDirty and wins over pushEnabled;
     * replaceSettings resets it to null.
     */
    private var enabledOverride: Boolean? = null
    /**
     * fetchPushSettings, sendPushSettings and updatePushToken use this, so calling them before
     * initialise throws UninitializedPropertyAccessException.
     */
    private lateinit var webSocketConnector: SocketConnection
    private var pushSettingsCallback: PushSettingsCallback? = null
    private var initialiseJob: Job? = null

    @JvmStatic
    fun getGroupIds(): Set<Long> = groupIds

    @JvmStatic
    fun getGroupIdList(): List<Long> = groupIds.toList()

    @JvmStatic
    fun initialise(
        webSocketConnector: SocketConnection,
        loggedInUser: ProfileStateSource,
        scopeProvider: CoroutineScopeProvider
    ) {
        // The connection is replaced on every call, even when the login observer is already
        // running.
        this.webSocketConnector = webSocketConnector
        // Starts a new observer only when there is none yet or the previous one was cancelled, so
        // repeated calls do not stack collectors.
        if (initialiseJob == null || initialiseJob?.isCancelled == true) {
            // No user: drop local alerts; otherwise reload the settings from the server
            initialiseJob = loggedInUser.observeUpdates()
                .onEach {
                    if (it == Subscriber.LOGGED_OUT_SUBSCRIBER) {
                        groupIds.clear()
                        groupIdsFlow.value = ImmutableSet.copyOf(groupIds)
                    } else {
                        fetchPushSettings()
                    }
                }
                .launchIn(scopeProvider.scope)
        }
    }

    @JvmStatic
    fun isGroupAlertEnabled(id: Long): Boolean {
        return groupIds.contains(id)
    }

    fun observeGroupAlertEnabled(id: Long): Flow<Boolean> {
        // Emits whenever the whole set changes, so the same boolean can repeat when only other
        // groups change.
        return groupIdsFlow.map { it.contains(id) }
    }

    /**
     * One shared callback instance serves every settings fetch.
     */
    private val settingsResponseCallback: ResponseCallback<ChatPushSettings, PushSettingRequest> =
        object : ResponseCallback<ChatPushSettings, PushSettingRequest> {
            override fun onResponse(response: ServerResponse<ChatPushSettings>, request: PushSettingRequest) =
                handleSettingsResponse(response, request)
        }

    private fun handleSettingsResponse(response: ServerResponse<ChatPushSettings>, request: PushSettingRequest) {
        // A failed reply or one without data leaves the local state untouched.
        if (response.isSuccess && response.data != null) {
            val settings = response.data as ChatPushSettings
            replaceSettings(settings)
        }
    }

    @JvmStatic
    fun fetchPushSettings() {
        val request = PushSettingRequest()
        webSocketConnector.send(
            request, PushMessageResponseHandler(
                request,
                settingsResponseCallback
            )
        )
    }

    @JvmStatic
    fun flushSettings() {
        sendSettingsIfDirty()
    }

    private fun sendSettingsIfDirty() {
        // Example: with no override and dirty false, nothing is sent; after
        // setEnabledOverride(false) it sends privateEnabled=false with the current group list.
        if (enabledOverride != null || dirty.get()) {
            sendPushSettings(
                ChatPushSettings(
                    privateEnabled = enabledOverride ?: pushEnabled,
                    enabledGroups = ImmutableList.copyOf(groupIds)
                ).also {
                    pushSettingsCallback = PushSettingsCallback()
                }, pushSettingsCallback!!
            )
        }
    }

    private fun sendPushSettings(
        settings: ChatPushSettings,
        callback: ResponseCallback<Boolean, PushSettingUpdateRequest>
    ) {
        // A JSONException is only logged; dirty stays true, so the next call to setGroupAlerts or
        // flushSettings sends again.
        try {
            val request = PushSettingUpdateRequest(settings)
            webSocketConnector.send(request, BooleanResponseHandler(request, callback))
        } catch (e: JSONException) {
            Logger.error(TAG, "error updatePushSettings", e)
        }
    }

    @JvmStatic
    fun setGroupAlerts(ids: Collection<Long>, enabled: Boolean) {
        if (enabled) {
            ids.forEach {
                // add returns false for IDs already present. For example, with groupIds {1,2},
                // setGroupAlerts([2,3], true) adds only 3, sets dirty and publishes once.
                if (groupIds.add(it)) {
                    dirty.set(true)
                    groupIdsFlow.value = ImmutableSet.copyOf(groupIds)
                }
            }
        } else {
            ids.forEach {
                if (groupIds.remove(it)) {
                    dirty.set(true)
                    groupIdsFlow.value = ImmutableSet.copyOf(groupIds)
                }
            }
        }
        // Runs even when no ID changed, so a pending override or an earlier unsent change still
        // goes out.
        sendSettingsIfDirty()
    }

    @JvmStatic
    fun setGroupIds(ids: List<Long>) {
        // Replaces the set without marking it dirty, so nothing is sent to the server.
        groupIds.clear()
        groupIds.addAll(ids)
        groupIdsFlow.value = ImmutableSet.copyOf(groupIds)
    }

    /**
     * Only sets the override locally; it is sent with the next settings update.
     */
    @JvmStatic
    fun setEnabledOverride(enabled: Boolean) {
        enabledOverride = enabled
    }

    private fun replaceSettings(settings: ChatPushSettings) {
        // Used both for fetched settings and for accepted updates; the local state becomes exactly
        // what the server returned or accepted.
        pushEnabled = settings.privateEnabled
        enabledOverride = null
        groupIds.clear()
        groupIds.addAll(settings.enabledGroups)
        groupIdsFlow.value = ImmutableSet.copyOf(groupIds)
        dirty.set(false)
    }

    @JvmStatic
    fun updatePushToken(newToken: String) {
        // A blank token is not sent; instead its length is reported to Crashlytics and logged.
        if (newToken.isNotBlank()) {
            Logger.debug(TAG, "calling updateToken")
            val request = PushTokenAddRequest(newToken, "GCM")
            try {
                // With no callback, the reply is not acted on here.
                webSocketConnector.send(request, BooleanSuccessResponseHandler(request, null))
            } catch (e: JSONException) {
                Logger.error(TAG, "error in update token", e)
            }
        } else {
            val inf = "Invalid Push Token length:" + newToken.length
            FirebaseCrashlytics.getInstance().recordException(RuntimeException(inf))
            Logger.info(TAG, inf)
        }
    }

    private class PushSettingsCallback :
        ResponseCallback<Boolean, PushSettingUpdateRequest> {
        override fun onResponse(response: ServerResponse<Boolean>, request: PushSettingUpdateRequest) {
            // Adopts the settings carried by the request once the server accepts them.
            if (response.isSuccess) {
                // If the request carries no settings, the local state stays as it is.
                request.settings?.let { replaceSettings(it) }
            }
        }
    }
}
