/*
 * Shows the audio stage settings screen: a list preference for the stage auto-open mode, plus two
 * entries that open the DJ module and sound configuration activities. The list is bound to
 * StageDataStore in both directions: a change to the stored mode updates the selection and
 * summary, and a user's choice is written back to the store. Preferences are looked up in
 * onCreatePreferences, while the store is observed from onViewCreated, because that collection is
 * tied to the view lifecycle.
 */
package com.norverex.android.preferences

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.norverex.android.R
import com.norverex.android.datastore.StageDataStore
import com.norverex.android.gui.dj.SoundConfigurationActivity
import com.norverex.android.gui.dj.WolfDJSettingsActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import injection.FragmentInjector
import javax.inject.Inject

class AudioStageFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var stageDataStore: StageDataStore

    private var autoOpenAudioStagePref: ListPreference? = null

    private fun setupStageOpenModePref() {
        autoOpenAudioStagePref?.let { setupOpenModePreference(it) }
    }

    private fun setupOpenModePreference(listPreference: ListPreference) {
        // values and names are read by the same index as the OpenMode ordinals, so both arrays
        // must list entries in the enum's order; for example, ordinal 2 selects values[2] and
        // shows names[2].
        val values = resources.getStringArray(R.array.auto_open_audio_stage_settings_values)
        val names = resources.getStringArray(R.array.auto_open_audio_stage_settings_names)

        stageDataStore
            .observeOpenMode()
            .onEach { openMode ->
                val index = openMode.ordinal
                listPreference.setValueIndex(index)
                listPreference.summary = names[index]
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)


        // A String choice is mapped back to an OpenMode by its position in values and then stored;
        // a non-String value is accepted without touching the store. Returning true lets the
        // ListPreference keep the new value.
        listPreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            ((newValue as? String)?.let { value ->
                val index = values.indexOf(value)
                val openMode = StageDataStore.OpenMode.fromOrdinal(index)

                stageDataStore.setOpenMode(openMode)

                preference.summary = names[index]
                true
            }) ?: true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStageOpenModePref()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_audio_stage)

        autoOpenAudioStagePref = findPreference("AutoOpenAudioStagePref")

        findPreference<Preference>("configDjModuleConfigPref")?.setOnPreferenceClickListener { preference ->
            WolfDJSettingsActivity.start(preference.context)
            true
        }

        findPreference<Preference>("configDjSoundModulePref")?.setOnPreferenceClickListener { preference ->
            SoundConfigurationActivity.start(preference.context)
            true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FragmentInjector.inject(this)
    }

    companion object {
        @JvmStatic
        fun newInstance() = AudioStageFragment()
    }
}
