/*
 * Declares what a deck screen's view state offers: a volume controller, the current tracks as a
 * state flow plus a LiveData event signal, and a map of flags keyed by index. Its operations set,
 * select and clear tracks, report a track change and stop.
 */
package com.norverex.android.deck

import androidx.lifecycle.LiveData
import com.norverex.android.base.sounds.SoundEffect
import com.norverex.android.gui.dj.SoundConfigurationDisplayItem
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.deck.VolumeController
import kotlinx.coroutines.flow.StateFlow

interface DeckViewState {

    val volumeController: VolumeController

    val tracksFlow: StateFlow<List<SoundConfigurationDisplayItem>>

    val tracksLiveData: LiveData<UnitEvent>

    val stateFlow: StateFlow<Map<Int, Boolean>>

    fun setTracks(tracks: List<SoundEffect>)

    fun setSelectedIndex(newIndex: Int)

    fun onTrackChanged(nextTrack: Int)

    fun clearTracks()

    fun stop()
}
