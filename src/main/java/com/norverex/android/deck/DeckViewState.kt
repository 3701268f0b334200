package com.norverex.android.deck

import androidx.lifecycle.LiveData
import com.norverex.android.base.sounds.SoundEffect
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.deck.VolumeController
import kotlinx.coroutines.flow.StateFlow

/**
 * Track list and playback state for the deck, offered as both StateFlow and LiveData.
 */
interface DeckViewState {

    val volumeController: VolumeController

    val tracksFlow: StateFlow<Any?>

    val tracksLiveData: LiveData<UnitEvent>

    val stateFlow: StateFlow<Any?>

    fun setTracks(tracks: List<SoundEffect>)

    fun setSelectedIndex(newIndex: Int)

    fun onTrackChanged(nextTrack: Int)

    fun clearTracks()

    fun stop()
}
