/*
 * Shows a content language picker whose choices come from LanguageRegistry and whose current value
 * is kept in SettingsDataStore. Picking an entry writes the matching language to the store, and
 * the store's flow, collected for the view's lifetime, then sets the preference's value and
 * summary. The entry list and change listener are built in onCreatePreferences and built again on
 * every onStart.
 */
package com.norverex.android.preferences

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.base.util.LanguageRegistry.Language
import com.norverex.android.datastore.SettingsDataStore
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import injection.FragmentInjector
import javax.inject.Inject

class ContentLanguageFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var application: NorverexApplication

    @Inject
    lateinit var settingsDataStore: SettingsDataStore

    private fun updateLanguagePreference(preference: ListPreference, language: Language) {
        // Stored as the id string so that it matches an entryValues item; for example, id 3
        // becomes "3".
        preference.value = language.id.toString()
        preference.summary = language.displayName
    }

    /**
     * Collection stops with the view, so this must run from onViewCreated or later.
     */
    private fun setupContentLanguageUpdate(languagePref: ListPreference) {
        settingsDataStore.getContentLanguage()
            .onEach {
                updateLanguagePreference(languagePref, it)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun setupContentLanguages() {
        val preference = findPreference<ListPreference>("contentLanguagePref")
        preference?.apply {
            val languages = LanguageRegistry.getAll()
            entries = languages.map { it.displayName }.toTypedArray()
            entryValues = languages.map { it.id.toString() }.toTypedArray()

            setOnPreferenceChangeListener { _, newValue ->
                val langId = (newValue as? String)?.toInt() ?: -1
                val contentLanguage = LanguageRegistry.forId(langId) ?: LanguageRegistry.DEFAULT
                settingsDataStore.setContentLanguage(contentLanguage)
                true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setupContentLanguages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findPreference<ListPreference>("contentLanguagePref")?.apply {
            setupContentLanguageUpdate(this)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_language, rootKey)
        setupContentLanguages()
    }

    override fun onAttach(context: Context) {
        // Fields are injected here, so they are set by the time onCreatePreferences and
        // onViewCreated use them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    companion object {
        @JvmStatic
        fun newInstance() = ContentLanguageFragment()
    }
}
