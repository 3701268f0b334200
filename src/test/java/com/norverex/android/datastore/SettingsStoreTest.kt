/*
 * Checks that settings, stage and permission stores, PreferenceHelper and UiHelper start from
 * their defaults and return what was written. The stores write asynchronously on a single-thread
 * dispatcher of their own, so reads after a write wait on the flows until the expected value
 * arrives, and permission state is polled. Each store gets a scope on a SupervisorJob. The last
 * test writes SharedPreferences keys directly with commit(), so the helpers read those values
 * synchronously.
 */
package com.norverex.android.datastore

import android.app.Application
import androidx.preference.PreferenceManager
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.gui.TabStores
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.chat.presentation.ChatTextSize
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.util.UiHelper
import com.norverex.core.util.OpenGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the Application context and the SharedPreferences the stores write to.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    // The stores' own thread: the process-wide IO pool may be held by other tests' blocking work.
    private val io = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Suspends until the flow emits a value equal to expected, ignoring earlier stale emissions.
     * If that never happens within 30 s, withTimeout throws and the test fails.
     */
    private fun <T> Flow<T>.await(expected: T) = runBlocking { withTimeout(30_000) { first { it == expected } } }

    @Test
    fun chatSettingsAreStoredAndReadBack() {
        // The scope rides on a SupervisorJob, so one failed child coroutine does not cancel the
        // store's other work.
        val settings = ApplicationDataStoreFactory.newInstance(
            app, PreferenceStoreFactoryImpl(app, io), io,
            object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) })

        // Nothing stored yet: the default text size and language, send with enter off.
        assertEquals(ChatTextSize.getDefault(), runBlocking { settings.getChatTextSize().first() })
        // first() is enough here because nothing has been written yet, so the first emission is
        // already the default.
        assertEquals(LanguageRegistry.DEFAULT, runBlocking { settings.getContentLanguage().first() })
        assertFalse(runBlocking { settings.getSendWithEnter().first() })

        // The setters return before their writes land, so the reads below use await instead of
        // first().
        settings.setChatTextSize(ChatTextSize.Large)
        settings.setSendWithEnter(true)
        settings.setContentLanguage(LanguageRegistry.Language.ARABIC)
        settings.getChatTextSize().await(ChatTextSize.Large)
        settings.getSendWithEnter().await(true)
        settings.getContentLanguage().await(LanguageRegistry.Language.ARABIC)

        settings.clearContentLanguage()
        // Clearing goes back to the default, not to the last value set.
        settings.getContentLanguage().await(LanguageRegistry.DEFAULT)
    }

    @Test
    fun storesTellAValueNeverSetFromASetOne() {
        val factory = PreferenceStoreFactoryImpl(app, io)
        val scope = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }
        // Built on the same factory and io dispatcher as the settings store, with its own
        // SupervisorJob scope.
        val stage = StageDataStore(factory, io, scope)
        val permissions = TabStores.permissions

        // Nothing stored: no open-mode snapshot (the observed mode is the default), no permission state.
        assertNull(stage.getOpenModeSnapshot())
        // The observed flow falls back to MANUAL while the snapshot stays null, which is how an
        // unset mode differs from one set to MANUAL.
        assertEquals(StageDataStore.OpenMode.MANUAL, runBlocking { stage.observeOpenMode().first() })
        assertFalse(permissions.hasPermissionState("mic"))

        stage.setOpenMode(StageDataStore.OpenMode.NEVER)
        permissions.setPermissionState("mic", false)
        stage.observeOpenMode().await(StageDataStore.OpenMode.NEVER)
        // The snapshot is a synchronous read, so it is checked only after the flow has shown the
        // write landed.
        assertEquals(StageDataStore.OpenMode.NEVER, stage.getOpenModeSnapshot())
        // hasPermissionState is not a flow, so it is polled every 50 ms for up to 30 s until the
        // asynchronous write shows.
        runBlocking { withTimeout(30_000) { while (!permissions.hasPermissionState("mic")) kotlinx.coroutines.delay(50) } }
        // A stored false counts as a state: hasPermissionState is true while the value is false.
        assertFalse(permissions.getPermissionState("mic"))
    }

    @Test
    fun preferenceHelperAndChatClearedRules() {
        // The assertions below read and write this file directly. This works only because
        // PreferenceHelper keeps these keys in the default SharedPreferences.
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)

        // Server selection: enabling stores the flag, disabling removes the key.
        PreferenceHelper.setServerSelectionEnabled(app, true)
        assertTrue(PreferenceHelper.isServerSelectionEnabled(app))
        PreferenceHelper.setServerSelectionEnabled(app, false)
        // Disabling removes the key instead of storing false.
        assertFalse(prefs.contains("com.norverex.system._internal.server_selection.enabled"))

        // Link preview user agent: the first array entry by default, the stored index, none for a bad value.
        assertEquals(OpenGraph.USER_AGENTS[0], PreferenceHelper.getMessageLinksUserAgent(app))
        // commit() writes synchronously, so the next read sees it. The string is parsed as an
        // index: "3" selects USER_AGENTS[3].
        prefs.edit().putString("messageLinksOpenGraphUserAgentPreference", "3").commit()
        assertEquals(OpenGraph.USER_AGENTS[3], PreferenceHelper.getMessageLinksUserAgent(app))
        prefs.edit().putString("messageLinksOpenGraphUserAgentPreference", "x").commit()
        // A value that cannot be parsed gives null, not the first-entry default.
        assertNull(PreferenceHelper.getMessageLinksUserAgent(app))

        // Chat-cleared times are kept per group key and read back by chat.
        UiHelper.saveChatLastClearedTimestamp(app, ContactableIdentifier(7L, true), 1000L, 1L)
        // Two identifiers differing in both id and flag are kept as separate map entries under the
        // same last argument.
        UiHelper.saveChatLastClearedTimestamp(app, ContactableIdentifier(8L, false), 2000L, 1L)
        val cleared = UiHelper.getChatLastClearedTimestamps(app, 1L)
        assertEquals(1000L, cleared[ContactableIdentifier(7L, true)])
        assertEquals(2000L, cleared[ContactableIdentifier(8L, false)])
        // Timestamps saved under one last-argument value are invisible when reading with another.
        assertTrue(UiHelper.getChatLastClearedTimestamps(app, 2L).isEmpty())
    }
}
