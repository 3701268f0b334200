/*
 * Exposes LaunchDarkly feature flag values as cold Kotlin flows and as a blocking lookup with a
 * timeout. Each collection builds its own flag client wrapper through the configurator, emits the
 * current evaluation, then re-evaluates and emits whenever the SDK reports a change for that
 * flag's key. The blocking lookup keeps only the first emitted value and falls back to the flag's
 * default. Refreshing is passed straight to the configurator.
 */
package com.norverex.android.featureflags

import android.app.Application
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.Refreshable
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper
import java.time.Duration
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.timeout

class LaunchDarklyManager(
    application: Application,
    loggedInUser: ProfileStateSource,
    serverEnvironmentProvider: ServerEnvironmentMapper,
    scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
) : Refreshable, FeatureFlagRepository {

    /**
     * Shared by every flow, and the target of refresh, so a refresh affects later wrapper
     * creation.
     */
    private val client = LaunchDarklyConfigurator(
        application = application,
        loggedInUser = loggedInUser,
        serverEnvironmentProvider = serverEnvironmentProvider,
        scopeProvider = scopeProvider,
        ioDispatcher = ioDispatcher
    )

    override fun observeFlagWithReason(
        flag: FeatureFlag,
    ): Flow<FeatureFlagRepository.FlagValueWithReason> = flagValueFlow(flag) { flagClient ->
        flagClient.evaluateDetails(flag)
    }

    override fun observeFlag(
        flag: FeatureFlag,
    ): Flow<Boolean> = flagValueFlow(flag) { flagClient ->
        flagClient.evaluateBoolean(flag)
    }

    override fun getFlagValueWithTimeout(
        flag: FeatureFlag,
        timeoutDuration: Duration,
    ): Boolean = runBlocking {
        // Blocks the calling thread until a value arrives or the timeout expires.
        val flow: Flow<Boolean> = flagValueFlow(flag) { flagClient ->
            flagClient.evaluateBoolean(flag)
        }
        flow
            .timeout(timeoutDuration.toKotlinDuration())
            .catch {
                // Covers both a timeout and any failure while evaluating; the elvis below covers a
                // flow that completes without emitting.
                emit(flag.defaultValue)
            }
            .firstOrNull() ?: flag.defaultValue
    }

    /**
     * Cold flow: each collector registers its own listener, and that listener is removed when
     * collection ends.
     */
    private fun <T> flagValueFlow(
        flag: FeatureFlag,
        getValue: (FlagClient) -> T,
    ): Flow<T> = callbackFlow {
        val sender = this

        val flagClient: FlagClient = client.createLdWrapper()

        val updateListener = object : FeatureFlagChangeListener {
            override fun onFeatureFlagChange(key: String) {
                // Skips late callbacks that arrive after the collector has cancelled or the
                // channel has closed.
                if (sender.isActive) {
                    // The listener is registered for this flag's key only, so any other key is
                    // treated as an error.
                    if (key != flag.key) {
                        throw IllegalArgumentException("Expected flag key(${flag.key}), but received update for flag key($key)")
                    }

                    val newValue: T = getValue.invoke(flagClient)

                    // trySend is used because this SDK callback cannot suspend; the result of the
                    // send is ignored.
                    sender.trySend(newValue)
                    // TODO: this doesn't handle the case where onFeatureFlagChange is called with the same key multiple times in parallel
                    // If that situation does occur we may need to introduce a sequence number to allow the value that was returned from getValue.invoke to be ignored
                    // if a new value has already been send
                }
            }
        }

        val differentFlagKey = flag.key
        // Registering before reading the initial value means a change that lands between the two
        // steps still produces an emission.
        flagClient.registerFlagListener(differentFlagKey, updateListener)
        val initialValue = getValue.invoke(flagClient)
        send(initialValue)

        // Unregister the listener once the collector stops
        awaitClose {
            // Must pass the same key and listener instance that were registered above.
            flagClient.unregisterFlagListener(flag.key, updateListener)
        }
    }

    override fun refresh() = client.refresh()
}
