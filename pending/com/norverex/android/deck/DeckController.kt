package com.norverex.android.deck

import android.net.Uri
import androidx.compose.runtime.m3_2
import androidx.lifecycle.j0_2
import androidx.lifecycle.o0_2
import com.norverex.android.ui.deck.VolumeController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface DeckController {
    fun getName(): Int
    /**
     * All m3_2 states here hold nullable values. Null must be handled separately from false or
     * zero.
     */
    val selectedState: m3_2<Boolean?>
    val playingState: m3_2<Boolean?>
    val volumeState: m3_2<Float?>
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
    val expandedState: m3_2<Boolean?>
    fun showPicker()

    fun setLooping(looping: Boolean)
    val gestureOffset: m3_2<Float?>
    val loadingState: m3_2<Boolean?>
    fun clearQueue()
    fun observeSubtitle(): j0_2<String?>
    fun observeSeeks(): StateFlow<Long?>
    fun observeRequests(): StateFlow<Unit?>
    fun observeDeckEvents(): Flow<Unit?>

    fun skipNext()
    val barVolume: VolumeController
    fun collapse()
    fun hideDeck()
    fun observeVolumeChanges(): StateFlow<Float?>
    fun bindLifecycle(owner: o0_2)

    fun startPreview()

    fun stopPreview()

    fun setPlaying(playing: Boolean)
    fun observeLevels(): StateFlow<Float?>

    /**
     * This takes another DeckController, so one controller can be linked to a second one.
     */
    fun attachDeck(deckController: DeckController)
}
