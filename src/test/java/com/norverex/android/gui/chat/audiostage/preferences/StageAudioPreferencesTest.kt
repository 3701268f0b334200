package com.norverex.android.gui.chat.audiostage.preferences

import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.datastore.StageDataStore
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** The stage's audio preferences as the app builds them on the stage store: auto-play by open mode, the mic setting. */
@RunWith(RobolectricTestRunner::class)
class StageAudioPreferencesTest {
    private val io = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private fun until(check: () -> Boolean) {
        repeat(300) { if (check()) return; Thread.sleep(50) }
        throw AssertionError("never held")
    }

    @Test
    fun autoPlayFollowsTheOpenModeAndOtherwiseTheLastChoiceAndTheMicSettingIsKept() {
        val scope = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }
        val store = StageDataStore(PreferenceStoreFactoryImpl(RuntimeEnvironment.getApplication(), io), io, scope)
        val preferences = AudioPreferencesFactory.newInstance(store)

        // Nothing stored: auto-play and the mic are on.
        assertTrue(preferences.isAutoPlay && preferences.isMicEnabled)
        // Manual mode: the last choice counts.
        preferences.isAutoPlay = false
        preferences.isMicEnabled = false
        until { !preferences.isAutoPlay && !preferences.isMicEnabled }
        // Always and never override it.
        store.setOpenMode(StageDataStore.OpenMode.ALWAYS)
        until { preferences.isAutoPlay }
        preferences.isAutoPlay = true
        store.setOpenMode(StageDataStore.OpenMode.NEVER)
        until { !preferences.isAutoPlay }
        store.setOpenMode(StageDataStore.OpenMode.MANUAL)
        until { preferences.isAutoPlay }
    }
}
