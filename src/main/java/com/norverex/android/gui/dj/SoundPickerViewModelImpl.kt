/*
 * Backs a sound picker. It builds a list of category headers and sound items from a stream of
 * sound effects, tracks which row is selected and previews sounds from the app's assets.
 * setSelectedId must be called first to start collecting the stream. Later taps go through
 * onPositionSelected, which rewrites titleData. One MediaPlayer is shared by setModuleTitle and
 * releasePlayer, and onBackPressed frees it.
 */
package com.norverex.android.gui.dj

import android.app.Application
import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.sounds.SoundEffect
import com.norverex.android.base.repos.audiostage.SoundEffectsSource
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences
import com.norverex.common.Logger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SoundPickerViewModelImpl(
    private val application: Application,
    private val preference: StageAudioPreferences,
    private val soundPickerRepo: SoundEffectsSource
) : ViewModel(), ModuleItemViewModel {
    companion object {
        private const val TAG = "SoundPickerViewModelImpl"
    }

    /**
     * This is a flat list with one header per category, followed by that category's sounds.
     */
    override val titleData = MutableLiveData<List<DjListItem>>()

    /**
     * This is the index of the selected sound in titleData, with headers counted.
     */
    override var selectedIndex: Int = 0
        private set

    override val subtitleData = MutableLiveData<String>()

    private var mediaPlayer: MediaPlayer? = null

    private fun createItem(
        soundEffect: SoundEffect,
        currentSoundEffect: String
    ): SoundDisplayItem {
        val id = soundEffect.identifier
        // When the default language is Arabic the Arabic long name is used. Every other language
        // gets longName.
        val name = if (LanguageRegistry.getDefaultLanguage() == LanguageRegistry.Language.ARABIC) {
            soundEffect.longNameAr
        } else {
            soundEffect.longName
        }
        val isSelected = soundEffect.identifier == currentSoundEffect
        return SoundDisplayItem(id, name, isSelected)
    }

    /**
     * The player is stopped only if it is playing, then reset and released before the reference is
     * cleared.
     */
    private fun releasePlayer() {
        mediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            reset()
            release()
        }
        mediaPlayer = null
    }

    /**
     * Plays soundIdentifier as an asset path. Playback starts once asynchronous preparation
     * finishes. Any earlier player is released first, so only one preview plays at a time.
     */
    override fun setModuleTitle(soundIdentifier: String) {
        if (mediaPlayer != null) {
            releasePlayer()
        }
        var player: MediaPlayer? = null
        try {
            player = MediaPlayer()
            mediaPlayer = player
                .apply {
                    application.assets.openFd(soundIdentifier).use { setDataSource(it) }
                    setOnPreparedListener { it.start() }
                    // Returning true marks the error as handled, so the completion listener does
                    // not also fire.
                    setOnErrorListener { _, _, _ ->
                        releasePlayer()
                        true
                    }
                    setOnCompletionListener { releasePlayer() }
                    prepareAsync()
                }
        } catch (e: Exception) {
            // If setup fails, for example because the asset is missing, the partly built player is
            // released and the error is only logged.
            player?.release()
            Logger.error(TAG, "Exception while playSound", e)
        }
    }

    private var started = false

    override fun onPositionChanged(position: Int) = Unit

    /**
     * Rebuilds the list with only the tapped row selected. Example: the rows [header, A selected,
     * B] with position 2 give [header, A, B selected], and selectedIndex becomes 2. Tapping a
     * header clears the old selection but selects nothing.
     */
    override fun onPositionSelected(position: Int) {
        titleData.value = titleData.value?.mapIndexed { index, djListItem ->
            if (djListItem is SoundDisplayItem && djListItem.selected && index != position) {
                djListItem.copy(selected = false)
            } else if (djListItem is SoundDisplayItem && index == position) {
                djListItem.copy(selected = true).also {
                    subtitleData.value = djListItem.soundIdentifier
                    selectedIndex = position
                }
            } else {
                djListItem
            }
        }
    }

    override fun onBackPressed() {
        releasePlayer()
    }

    /**
     * Only the first call starts collecting. Its selectedSoundName is used for every later
     * emission, and further calls are ignored.
     */
    override fun setSelectedId(selectedSoundName: String) {
        if (!started) {
            started = true
            soundPickerRepo
                .observeSoundEffects()
                .onEach { sounds ->
                    val allItems = ArrayList<DjListItem>()
                    val categorised: MutableMap<String, MutableList<SoundEffect>> =
                        mutableMapOf()
                    // mutableMapOf keeps insertion order, so categories appear in the order their
                    // first sound arrives.
                    sounds.groupByTo(categorised) {
                        if (LanguageRegistry.getDefaultLanguage() == LanguageRegistry.Language.ARABIC) it.categoryAr else it.category
                    }
                    categorised.forEach { (categoryName, categories) ->
                        // Adding header item
                        allItems.add(SoundHeaderDisplayItem(categoryName))
                        // Adding list items
                        categories.forEach { category ->
                            val item = createItem(category, selectedSoundName)
                            if (item.selected) {
                                // The size is read before the add, so it equals this item's index,
                                // with headers counted.
                                selectedIndex = allItems.size
                            }
                            allItems.add(item)
                        }
                    }
                    // postValue delivers the list later, so titleData.value may still hold the old
                    // list right after this call.
                    titleData.postValue(allItems)
                }
                .launchIn(viewModelScope)
        }
    }
}
