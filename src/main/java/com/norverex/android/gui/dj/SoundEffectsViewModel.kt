/*
 * Declares a selection-listening view model for sound effects that exposes loading, sound, error
 * and effect-list state as flows and LiveData with unspecified element types. Suspend functions
 * load, save and update the effects, and buttons are selected by integer index.
 */
package com.norverex.android.gui.dj

import com.norverex.android.base.sounds.SoundEffect
import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.SelectionListener
import kotlinx.coroutines.flow.StateFlow

interface SoundEffectsViewModel: SelectionListener {
    val loadingFlow: StateFlow<*>
    val soundData: LiveData<*>
    val errorData: LiveData<*>
    val soundEffectsFlow: StateFlow<*>

    suspend fun loadSoundEffects()

    fun onClearSoundPressed()

    fun selectButton(index: Int)

    fun setButtonIndex(index: Int)

    /**
     * The button index is a String here, while selectButton and setButtonIndex take an Int.
     */
    suspend fun saveSoundEffect(buttonIndex: String, soundIdentifier: String)

    suspend fun updateSoundEffects(soundEffectsList: List<SoundEffect>)
}
