package com.norverex.android.deck

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.deck.DeckState
import com.norverex.android.ui.deck.Song
import com.norverex.android.ui.deck.VolumeController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface DeckController {
    fun getName(): Int
    /**
     * All MutableState states here hold nullable values. Null must be handled separately from false or
     * zero.
     */
    val selectedState: MutableState<Boolean?>
    val playingState: MutableState<Boolean?>
    val volumeState: MutableState<Float?>
    fun setSlot(slot: Int)
    /**
     * Both arguments default to null, so a call may supply a uri, a track, both or neither.
     */
    fun onMusicSelected(
        uri: Uri? = null,
        track: DeckTracksDisplayItem? = null
    )

    fun removeItem(id: Long)
    fun openSettings()
    fun dismiss()
    fun resetProgress()
    fun release()
    val expandedState: MutableState<Boolean?>
    fun showPicker()

    fun setLooping(looping: Boolean)
    val gestureOffset: MutableState<Float?>
    val loadingState: MutableState<Boolean?>
    fun clearQueue()
    fun observeSubtitle(): LiveData<String?>
    /** The loaded track, whose length the play position runs through. */
    fun observeSeeks(): StateFlow<Song?>
    /** The custom track picker's requests ([showPicker]). */
    fun observeRequests(): LiveData<UnitEvent>
    fun observeDeckEvents(): MutableStateFlow<Int>

    fun skipNext()
    val barVolume: VolumeController
    fun collapse()
    fun hideDeck()
    fun observeVolumeChanges(): StateFlow<Float?>
    fun bindLifecycle(owner: MutableLiveData<SingleEvent<String>>)

    fun startPreview()

    fun stopPreview()

    fun setPlaying(playing: Boolean)
    fun observeLevels(): StateFlow<Float?>

    /**
     * This takes another DeckController, so one controller can be linked to a second one.
     */
    fun attachDeck(deckController: DeckController)

    /** The library's tracks. */
    val tracks: Flow<List<DeckTracksDisplayItem>>
    /** The custom track's name, while one is loaded. */
    val selectedTrackId: StateFlow<String?>
    /** After a pick in the library: the row plays the picked track from its start. */
    fun commitSelection()
    /** Set when the row's track can't be played. */
    val drmErrorVisible: StateFlow<Boolean>
    fun setDrmErrorVisible(visible: Boolean)

    /** The loaded track, null while none. */
    val currentSong: StateFlow<Song?>
    /** What the display shows in place of the track for a while (a toggle's new state, the seek slider). */
    val overrideState: State<DeckState?>
    val isRandomEnabled: State<Boolean>
    val isLoopEnabled: State<Boolean>
    val isPlaying: State<Boolean>
    /** With no slot held on the stage the row's music goes nowhere: its controls are off. */
    val isLocked: Boolean
    fun toggleRandom()
    fun toggleLoop()
    fun togglePlayback()
    fun stop()
    /** Opens the seek slider. */
    fun onPlayTimeClick()
    fun seekTo(positionMs: Int)
    /** The slider is let go: it closes after a while. */
    fun onSeekIdle()
    fun cancelCountdown()
    fun onTrackOptionsClick()
}
