/*
 * Builds a LaunchDarklyManager over a fixed signed-in subscriber, a ServerSelection whose
 * connection collaborators do nothing, and its own scope and single-thread dispatcher, then reads
 * flags through the manager's flow, reasoned-flow and timed reads. The first test turns server
 * selection off and expects each flag's default value, with a flag-not-found reason for the one
 * read with its reason. The second turns selection on, saves the custom server option and expects
 * flagging to be reported as disabled. JUnit creates a new instance for each test, so each test
 * gets its own manager and selection.
 */
package com.norverex.android.featureflags

import android.app.Application
import androidx.preference.PreferenceManager
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.featureflags.FeatureFlagRepository.FeatureFlagReason
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption
import com.norverex.connection.ConnectionManager
import com.norverex.connection.RequestFactory
import com.norverex.connection.RequestHandle
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StateQuery
import java.time.Duration
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Feature flags through LaunchDarklyManager; the flag service is the stand-in, which holds no flags. */
@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    /**
     * Both observeUpdates and observeState below return this same flow, so the manager only ever
     * sees this one unchanging subscriber.
     */
    private val user = MutableStateFlow(Subscriber(42L, "h", privileges = 0x1000))

    /**
     * The socket path and authority are empty, request handles do nothing on start or cancel, and
     * the state query always reports online and never connecting.
     */
    private val selection = ServerSelection(app, SocketConnection(object : SocketPathProvider {
        override fun getSocketPath() = ""
        override fun getAuthority() = ""
    }, { _, _ -> }, "", { 0L }, object : RequestFactory {
        override fun create(callback: RequestHandle.RequestCallback) = object : RequestHandle {
            override fun start() {}
            override fun cancel() {}
        }
    }, object : StateQuery {
        override fun isOnline() = true
        override fun isConnecting() = false
    }, object : ConnectionManager {
        override fun getReconnectListener() = object : ConnectionManager.ReconnectListener { override fun onReconnect() {} }
        override fun getActiveListener() = object : ConnectionManager.ActiveListener { override fun onActiveChanged(isActive: Boolean) {} }
    }))

    /**
     * The mapper wraps the same selection object that the second test writes the custom option to.
     */
    private val flags = LaunchDarklyManager(app, object : ProfileStateSource {
        override fun observeUpdates() = user
        override fun observeState() = user
        override fun isActive() = true
    }, ServerEnvironmentMapper(selection), object : CoroutineScopeProvider {
        // A SupervisorJob scope with no dispatcher of its own.
        override val scope = CoroutineScope(SupervisorJob())
    }, Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    @Test
    fun flagsReadTheirDefaultsWhenTheServiceHasNone() {
        // The tests' application chose a custom server (the stand-in): the default one here.
        PreferenceHelper.setServerSelectionEnabled(app, false)
        // runBlocking waits for first() to take the flow's first emission: false is expected for
        // POPUP_NOTIFICATIONS and true for GROUP_CATEGORIES_AB_TESTING.
        assertEquals(false, runBlocking { flags.observeFlag(FeatureFlag.POPUP_NOTIFICATIONS).first() })
        assertEquals(true, runBlocking { flags.observeFlag(FeatureFlag.GROUP_CATEGORIES_AB_TESTING).first() })
        // The timed read must give the same true as the flow within ten seconds.
        assertEquals(true, flags.getFlagValueWithTimeout(FeatureFlag.GROUP_CATEGORIES_AB_TESTING, Duration.ofSeconds(10)))
        val detail = runBlocking { flags.observeFlagWithReason(FeatureFlag.GROUP_CATEGORIES).first() }
        assertEquals(false, detail.value)
        // The reason is checked by type here, unlike the equality check on FlaggingDisabledReason
        // in the next test.
        assertTrue(detail.reason is FeatureFlagReason.FlagNotFoundReason)
    }

    @Test
    fun aCustomServerTurnsFlaggingOff() {
        // commit() writes synchronously, so the value is stored before the option is saved and the
        // flag is read.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("com.norverex.system._internal.server_selection.enabled", true).commit()
        selection.saveSelectedOption(ServerOption.CUSTOM)

        // GROUP_CATEGORIES_AB_TESTING still reads true with the custom option, but the detail
        // records rule variation -1 and the disabled reason.
        val detail = runBlocking { flags.observeFlagWithReason(FeatureFlag.GROUP_CATEGORIES_AB_TESTING).first() }
        assertEquals(true, detail.value)
        assertEquals(-1, detail.ruleVariation)
        assertEquals(FeatureFlagReason.FlaggingDisabledReason, detail.reason)
    }
}
