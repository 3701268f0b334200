package com.norverex.android.deck

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.ui.deck.VolumeController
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
    fun observeSeeks(): StateFlow<Long?>
    fun observeRequests(): StateFlow<Unit?>
    fun observeDeckEvents(): MutableStateFlow<Int>

    fun skipNext()
    val barVolume: VolumeController
    fun collapse()
    fun hideDeck()
    fun observeVolumeChanges(): StateFlow<Float?>
    fun bindLifecycle(owner: MutableLiveData<Boolean>)

    fun startPreview()

    fun stopPreview()

    fun setPlaying(playing: Boolean)
    fun observeLevels(): StateFlow<Float?>

    /**
     * This takes another DeckController, so one controller can be linked to a second one.
     */
    fun attachDeck(deckController: DeckController)
}
