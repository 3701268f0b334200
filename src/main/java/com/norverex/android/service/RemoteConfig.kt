/*
 * Wraps the shared Firebase Remote Config instance and publishes the values whose keys carry a
 * fixed prefix as a flow. Each collection of infoSheets fetches once at start. After that, each
 * unit event the fetch methods push into a private channel starts another fetch-and-activate, and
 * only the newest result is delivered.
 */
package com.norverex.android.service

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class RemoteConfig(
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) {

    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * This is a rendezvous channel, so trySend succeeds only while infoSheets is being collected
     * and waiting; otherwise the event is dropped.
     */
    private val infoSheetEvents = Channel<UnitEvent>()

    val minimumFetchInterval: Long
        get() = remoteConfig.info.configSettings.minimumFetchIntervalInSeconds
    val defaultFetchInterval: Long
        get() = remoteConfig.info.fetchTimeMillis
    val fetchTimeoutSeconds: Long
        get() = 120L

    init {
        // Fetches that pass no interval of their own, such as the one in the info-sheet flow,
        // reuse cached values for up to 1800 seconds (30 minutes).
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(1800)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }


    /**
     * Emits one map per call: the prefixed keys and their values on success, or an empty map on
     * failure. awaitClose keeps the flow open until flatMapLatest cancels it.
     */
    private fun fetchAndActivateInfoSheetsFlow(): Flow<Map<String, FirebaseRemoteConfigValue>> = callbackFlow {
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            val sheets = if (task.isSuccessful) {
                val keys = remoteConfig.getKeysByPrefix("infosheet_")
                keys.associateWith { remoteConfig.getValue(it) }
            } else {
                emptyMap()
            }
            trySendBlocking(sheets)
        }
        awaitClose()
    }

    /**
     * flatMapLatest cancels the previous fetch flow when a newer event arrives, so a slower,
     * earlier result is discarded.
     */
    val infoSheets: Flow<Map<String, FirebaseRemoteConfigValue>>
        get() = infoSheetEvents
            .receiveAsFlow()
            .map { fetchAndActivateInfoSheetsFlow() }
            .onStart {
                // Emit an initial fetch on startup
                emit(fetchAndActivateInfoSheetsFlow())
            }
            .flatMapLatest { it }
            .flowOn(ioDispatcher)

    fun fetchAndActivate(activity: Activity?, callback: (() -> Unit)?) {
        // Reuses values fetched within the last 120 seconds and does not activate them. Activation
        // happens in the fetch that the event below triggers.
        val fetch = remoteConfig.fetch(120L)
        // With a null activity no listener is attached, so neither the callback nor the event
        // fires.
        if (activity != null) {
            fetch.addOnCompleteListener(activity) {
                callback?.invoke()
                if (it.isSuccessful) {
                    infoSheetEvents.trySend(UnitEvent())
                }
            }
        }
    }

    /**
     * This should be called any time a user logs in. The initial fetch allows some time for the account to be
     * initialised in the Firebase SDK.
     */
    fun forcedFetchWhenSwitchedUser() {
        scopeProvider.scope.launch(ioDispatcher) {
            delay(1000) // Wait for Firebase SDK to initialise

            // Set expiry to zero so we do a forced fetch to ensure that switched user sees latest values
            remoteConfig.fetch(0)
                .addOnCompleteListener {
                    // The event is sent whether or not the forced fetch succeeded.
                    infoSheetEvents.trySend(UnitEvent())
                }
        }
    }
}
