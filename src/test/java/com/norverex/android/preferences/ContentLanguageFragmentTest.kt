package com.norverex.android.preferences

import android.os.Looper
import androidx.preference.ListPreference
import com.norverex.android.base.util.LanguageRegistry.Language
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.TabStores
import com.norverex.connection.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The content-language settings page, on the settings screen as the app opens it, injected by the app's graph. */
@RunWith(RobolectricTestRunner::class)
class ContentLanguageFragmentTest {

    @Test
    fun choosingAContentLanguageStoresItAndTheScreenShowsIt() {
        // The language page: the tab after the message filter's
        val controller = Robolectric.buildActivity(ActivityPreferences::class.java,
            ActivityPreferences.createIntent(RuntimeEnvironment.getApplication(), ActivityPreferences.pmFilterPageIndex + 1)).setup()
        val screen = waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            controller.get().supportFragmentManager.fragments.filterIsInstance<ContentLanguageFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        val pref = screen.findPreference<ListPreference>("contentLanguagePref")!!
        assertEquals(listOf("English", "Arabic"), pref.entries.map { it.toString() })

        // The list hands the chosen entry's value to the screen, as its dialog does.
        assertTrue(pref.callChangeListener(Language.ARABIC.id.toString()))
        waitFor { shadowOf(Looper.getMainLooper()).idle(); pref.summary?.takeIf { it == "Arabic" } }
        assertEquals(Language.ARABIC.id.toString(), pref.value)
        assertEquals(Language.ARABIC, runBlocking { TabStores.graph<SettingsDataStore>("userDataStore").getContentLanguage().first() })
    }
}
