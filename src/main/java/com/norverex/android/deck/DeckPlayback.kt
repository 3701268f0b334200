package com.norverex.android.deck

import androidx.compose.runtime.State
import androidx.lifecycle.LiveData
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckItem
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.deck.VolumeController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface DeckPlayback {
    fun observeIsPlaying(): StateFlow<Boolean>

    fun observeDuration(): StateFlow<Long>

    /**
     * These are payload-free event streams. Each emission marks one occurrence.
     */
    fun observeCompleted(): Flow<Unit>

    val barVolume: VolumeController
    fun observeSkips(): Flow<Unit>

    fun observeMessages(): StateFlow<String?>
    /** The stage theme chosen on the picker (the stage's venue id; 0 the default stage). */
    fun setCurrentTrackId(value: Long)

    fun seekTo(positionMs: Long)
    fun observeErrors(): StateFlow<String?>

    fun observeTrackTitle(): LiveData<String>

    fun stopAll()
    fun pause()
    fun play()
    /**
     * This returns the mutable flow itself, so callers can write the position directly rather than
     * only observe it.
     */
    fun getPositionState(): MutableStateFlow<Long>

    /**
     * Null means no progress value is available.
     */
    val progressState: State<Float?>
    fun removeTrack(id: Long)

    /** Asks the deck to confirm clearing. */
    fun observeClearRequested(): LiveData<UnitEvent>

    /** Once everything is stopped: the deck's rows are reset. */
    fun observeResetRequests(): Flow<UnitEvent>

    /** Asks for the stage theme picker, for the stage's group with its current stage marked. */
    fun openStagePicker()

    /** The stage theme picker's requests. */
    fun observeStageRequests(): LiveData<SingleEvent<DjDeckItem>>
}
