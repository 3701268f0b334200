package com.norverex.android.preferences

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import com.norverex.android.NorverexApplication
import com.norverex.android.base.util.LanguageRegistry.Language
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.datastore.SettingsDataStore
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import kotlinx.coroutines.Dispatchers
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

/** The content-language settings screen, in a host that injects it as P18's graph will. */
@RunWith(RobolectricTestRunner::class)
class ContentLanguageFragmentTest {

    class Host : AppCompatActivity(), HasAndroidInjector {
        lateinit var settings: SettingsDataStore

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun androidInjector() = AndroidInjector<Any> { screen ->
            (screen as ContentLanguageFragment).application = application as NorverexApplication
            screen.settingsDataStore = settings
        }
    }

    @Test
    fun choosingAContentLanguageStoresItAndTheScreenShowsIt() {
        val app = RuntimeEnvironment.getApplication()
        val settings = ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, Dispatchers.IO),
            Dispatchers.IO, DefaultCoroutineScopeProvider())
        val controller = Robolectric.buildActivity(Host::class.java)
        controller.get().settings = settings
        controller.setup()
        val screen = ContentLanguageFragment.newInstance()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val pref = screen.findPreference<ListPreference>("contentLanguagePref")!!
        assertEquals(listOf("English", "Arabic"), pref.entries.map { it.toString() })

        // The list hands the chosen entry's value to the screen, as its dialog does.
        assertTrue(pref.callChangeListener(Language.ARABIC.id.toString()))
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (pref.summary == "Arabic") break
            Thread.sleep(50)
        }
        assertEquals("Arabic", pref.summary)
        assertEquals(Language.ARABIC.id.toString(), pref.value)
        assertEquals(Language.ARABIC, runBlocking { settings.getContentLanguage().first() })
    }
}
