/*
 * Drives the deck's master row from the audio stage rather than from a track. Pause and play mute
 * and unmute the focused slot, and stopAll stops every slot and asks listeners to reset. A
 * coroutine ticks once a second, advancing the running time while playing and zeroing it when no
 * slot is held. The stage picker opens through a single event that carries the group and the stage
 * chosen so far. Seeking and removing tracks do nothing here.
 */
package com.norverex.android.deck

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.InfoSheetCallbacks
import com.norverex.android.NorverexApplication
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckItem
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.android.ui.deck.VolumeController
import com.norverex.core.sources.VenueThemeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The DJ deck's master row: the broadcast from the user's focused slot, its running time, pause (her slot
 * muted) and play, and stop-all; its fader is the deck's master, which the deck hands on to every row.
 */
class MasterRowViewModel(
    application: NorverexApplication,
    groupRepo: GroupRepo,
    override val barVolume: VolumeController,
    permissions: UserPermissionsInGroup,
    private val audioStage: AudioStageInternal,
    private val analytics: InfoSheetCallbacks,
    venueThemes: VenueThemeSource,
    dispatcher: CoroutineDispatcher,
) : ViewModel(), DeckPlayback {

    /**
     * Starts as playing, so the running time counts as soon as a slot is held.
     */
    private val playing = MutableStateFlow(true)
    /**
     * The running time in milliseconds. It serves as both the duration and the position.
     */
    private val position = MutableStateFlow(0L)

    override fun observeIsPlaying() = playing
    override fun observeDuration() = position
    override fun getPositionState() = position
    override fun observeCompleted() = MutableSharedFlow<Unit>()
    override fun observeSkips() = MutableSharedFlow<Unit>()
    override fun observeMessages() = MutableStateFlow<String?>(null)
    override fun observeErrors() = MutableStateFlow<String?>(null)
    override fun observeTrackTitle() = MutableLiveData<String>()
    override val progressState: MutableState<Float?> = mutableStateOf(null)
    private val clearRequests = MutableLiveData<UnitEvent>()
    /**
     * A buffer of one lets the tryEmit in stopAll succeed without suspending while a collector is
     * busy. With no collector, the event is dropped.
     */
    private val resetRequests = MutableSharedFlow<UnitEvent>(extraBufferCapacity = 1)
    override fun observeClearRequested() = clearRequests
    override fun observeResetRequests() = resetRequests

    override fun pause() {
        // With no focused slot nothing is muted, but the row still shows as paused and the running
        // time stops.
        audioStage.focusedSlotId?.let { audioStage.setSlotMuted(it, true) }
        playing.value = false
    }

    override fun play() {
        audioStage.focusedSlotId?.let { audioStage.setSlotMuted(it, false) }
        playing.value = true
    }

    override fun stopAll() {
        audioStage.stopAllSlots()
        playing.value = false
        resetRequests.tryEmit(UnitEvent())
    }

    override fun seekTo(positionMs: Long) {}
    // The stage chosen on the picker; until then, the stage's own (its group's audio profile).
    private var currentStageId: Long? = null
    private val stageRequests = MutableLiveData<SingleEvent<DjDeckItem>>()
    override fun observeStageRequests() = stageRequests

    override fun setCurrentTrackId(value: Long) {
        currentStageId = value
    }

    override fun openStagePicker() {
        val groupId = audioStage.groupId ?: return
        // Falls back from the picked stage to the group profile's stageId, and then to 0 when
        // there is neither.
        val stageId = currentStageId ?: (audioStage.groupAudioState.value as GroupAudioProfile?)?.stageId ?: 0L
        analytics.hideKeyboard()
        stageRequests.value = SingleEvent(DjDeckItem(groupId, stageId))
    }
    override fun removeTrack(id: Long) {}

    init {
        // The broadcast's running time: it counts while she holds a slot and plays.
        viewModelScope.launch(dispatcher) {
            while (true) {
                delay(1000)
                // This check runs after each one-second delay. After three playing ticks the time
                // reads 3000, it drops to 0 once the slot is lost, and it holds its value while
                // paused.
                if (audioStage.focusedSlotId == null) position.value = 0
                else if (playing.value) position.value += 1000
            }
        }
    }
}
