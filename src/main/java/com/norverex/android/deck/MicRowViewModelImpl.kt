/*
 * Connects a push-to-talk microphone row to an audio stage. It holds Compose states for pressed,
 * locked and muted, plus a push-to-talk state flow. Its constructor blocks until the session's
 * deck controls view model exists, so that setState can mark the Mic slot override. Two coroutines
 * then link the stage and the bar: one sets the focused slot's gain from the bar volume, and one
 * animates the bar from the focused slot's level.
 */
package com.norverex.android.deck

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.ui.deck.VolumeController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import org.bradarex.apprtc.AudioDeviceType

/**
 * AudioStageInternal members are delegated to audioStage, so unqualified muteState and
 * focusedSlotId below read from it.
 */
class MicRowViewModelImpl(
    override val barVolume: VolumeController,
    private val audioStage: AudioStageInternal,
    stageSessionOwner: StageSessionOwner,
    dispatcherIO: CoroutineDispatcher,
) : ViewModel(), AudioStageInternal by audioStage, PttController {

    /**
     * Values that are not an AudioDeviceType are dropped by the safe cast. Eager sharing starts
     * collecting at construction, and the value stays NONE until the first matching value arrives.
     */
    private val audioDeviceType = audioStage.participantCount.asFlow()
        .mapNotNull { it as? AudioDeviceType }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AudioDeviceType.NONE)

    override val pressedState = mutableStateOf(false)
    override val lockedState = mutableStateOf(false)
    private val mutedState = mutableStateOf(false)

    /**
     * Starts at OFF. observePressEvents hands out this same mutable flow, so callers can write to
     * it directly.
     */
    private val pttState = MutableStateFlow(PttController.PttState.OFF)
    override fun observePressEvents() = pttState

    /**
     * The flow is updated before the override is set. This needs session, which the blocking init
     * below assigns during construction.
     */
    override fun setState(state: PttController.PttState) {
        observePressEvents().value = state
        if (state.allowsTransmission()) {
            session.setRowOverride(DeckControlsViewModel.DeckSlot.Mic, true)
        } else {
            session.setRowOverride(DeckControlsViewModel.DeckSlot.Mic, false)
        }
    }

    override fun clearPressed() { audioStage.resetStage() }
    override fun isTransmitting() = barVolume.volumeChanges.value

    override fun setLocked(locked: Boolean) {
        lockedState.value = locked
    }

    override fun setEnabled(pressed: Boolean) {
        pressedState.value = pressed
    }

    /**
     * True only while the state is LOCKED. Lazy sharing starts with the first subscriber and
     * reports false until then.
     */
    private val lockedFlow = pttState.asStateFlow().map { it == PttController.PttState.LOCKED }
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    override fun observeTransmissions(): StateFlow<Boolean> = lockedFlow

    override fun observeStateChanges(): StateFlow<AudioDeviceType> = audioDeviceType

    /**
     * focusedSlotId is read only when muteState changes. When muteState is false, or no slot is
     * focused, this emits a constant 0f.
     */
    val speakingFlow = (this.muteState as LiveData<Boolean>).switchMap {
        if (it) {
            focusedSlotId?.let {
                audioStage.getSlotUser(it) as LiveData<Float>
            }
        } else {
            MutableLiveData(0f)
        } ?: MutableLiveData(0f)
    }.asFlow()

    fun getMutedState(): MutableState<Boolean> = mutedState

    /**
     * Reading this before the init below runs throws UninitializedPropertyAccessException.
     */
    private lateinit var session: DeckControlsViewModel

    /** Blocks until the deck controls view model of the stage session is available. */
    init {
        // If the flow completes without a non-null value, first throws NoSuchElementException.
        runBlocking {
            session = stageSessionOwner.getScopedViewModel(DeckControlsViewModelImpl::class.java).first { it != null }!!
        }
    }

    /** Handle ptt state and forward bar volume updates to the focused audio slot. */
    init {
        // combine emits only after all three flows have emitted once. For example, volume 0.6 with
        // a transmitting state and volumeChanges false applies 0.6, and volumeChanges true applies
        // 0.
        viewModelScope.launch(dispatcherIO) {
            combine(barVolume.volumeFlow, observePressEvents(), barVolume.volumeChanges) { simulated, pressState, barVolume ->
                // Pair the simulated volume with whether it may be transmitted
                simulated to (pressState.allowsTransmission() && !barVolume)
            }.collectLatest {
                val currentSimulatedVolume = it.first
                // Transmission is allowed if the press state allows it AND the bar volume flag is not set
                if (it.second) applyVolumeToStage(currentSimulatedVolume) else applyVolumeToStage(0f)
            }
        }
    }

    /** Update the bar volume whenever the focused slot's level changes. */
    private val audioJob = viewModelScope.launch(dispatcherIO) {
        // The state is checked only when a new level arrives, so a state change alone leaves the
        // bar as it is until the next level.
        speakingFlow.collectLatest {
            if (observePressEvents().value.allowsTransmission()) updateVolume(it) else updateVolume(0f)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This cancels the level collector along with the scope.
        audioJob.cancel()
    }

    /**
     * Does nothing when no slot is focused.
     */
    fun applyVolumeToStage(gain: Float) {
        audioStage.focusedSlotId?.let {
            audioStage.setSlotGain(it, gain)
        }
    }

    private fun updateVolume(value: Float) {
        // The animation runs in viewModelScope, so it stops when the view model is cleared.
        barVolume.animateVolume(viewModelScope, value)
    }
}
