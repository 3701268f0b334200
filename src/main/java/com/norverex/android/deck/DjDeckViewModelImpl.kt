/*
 * Builds the DJ deck screen state from row view models held by the stage session. The init block
 * blocks the creating thread until each of six row view models is non-null, links the two music
 * rows to each other and hands them the shared error holder. The property initializers below it
 * read those lateinit fields, so they work only because they come after init in the class body. A
 * job in viewModelScope copies each master volume change to the other four rows. Most setters only
 * write a LiveData or StateFlow value, while refresh and onCleared dismiss both music rows.
 */
package com.norverex.android.deck

import app.analytics.InfoSheetCallbacks
import android.net.Uri
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckItem
import com.norverex.android.gui.util.mvvm.SingleEvent
import androidx.compose.material.ModalBottomSheetValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.sounds.DjDeckTrack
import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepo
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * View model of the DJ deck. Resolves the row view models (controls, master, sounds, mic
 * and the two music rows) from the stage session and links them together.
 */
class DjDeckViewModelImpl(
    stageSessionOwner: StageSessionOwner,
    private val djDeckTrackRepo: DjDeckTrackPickerRepo,
    private val ioDispatcher: CoroutineDispatcher,
    private val analytics: InfoSheetCallbacks,
): DeckViewModel, ViewModel() {

    // Resolved from the stage session once each row view model is available.
    override lateinit var controlsViewModel: DeckControlsViewModel
    override lateinit var masterViewModel: DeckPlayback
    override lateinit var soundsRowViewModel: DeckViewState
    override lateinit var micRowViewModel: PttController
    override lateinit var music1RowViewModel: DeckController
    override lateinit var music2RowViewModel: DeckController

    /**
     * Starts as false and is written only by setMuted.
     */
    override val observeEvents = MutableStateFlow(false)

    /** Single channel behind both [observeLoading] and [observeQueue]. */
    private val eventChannel = Channel<UnitEvent>()
    /**
     * Both flows receive from the same channel, and a channel delivers each element to just one
     * receiver, so one sent event reaches only one of the two collectors.
     */
    override val observeLoading: Flow<UnitEvent> = eventChannel.receiveAsFlow()
    override val observeQueue: Flow<UnitEvent> = eventChannel.receiveAsFlow()

    /** The rows' shared error messages (set before the rows are linked to it in init). */
    override val observeIsLocked = MutableLiveData<SingleEvent<String>>()

    init {
        // runBlocking holds the constructing thread until every first call returns, so
        // construction never finishes if one of these view models never appears.
        runBlocking {
            controlsViewModel = stageSessionOwner
                .getScopedViewModel(DeckControlsViewModelImpl::class.java)
                .first { it != null }!!
            masterViewModel = stageSessionOwner
                .getScopedViewModel(MasterRowViewModel::class.java)
                .first { it != null }!!
            soundsRowViewModel = stageSessionOwner
                .getScopedViewModel(SoundsRowViewModelImpl::class.java)
                .first { it != null }!!
            micRowViewModel = stageSessionOwner
                .getScopedViewModel(MicRowViewModelImpl::class.java)
                .first { it != null }!!
            music1RowViewModel = stageSessionOwner
                .getScopedViewModel(DjDeckViewModel::class.java)
                .first { it != null }!!
            music2RowViewModel = stageSessionOwner
                .getScopedViewModel(StageDeckViewModel::class.java)
                .first { it != null }!!

            // Link the two music rows to each other.
            music1RowViewModel.attachDeck(music2RowViewModel)
            music2RowViewModel.attachDeck(music1RowViewModel)

            // Both music rows share the same holder.
            music1RowViewModel.bindLifecycle(observeIsLocked)
            music2RowViewModel.bindLifecycle(observeIsLocked)
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so these run after init. Placed above it,
     * they would read unset lateinit fields and throw.
     */
    private val music1State: LiveData<UnitEvent> = music1RowViewModel.observeRequests()
    private val music2State: LiveData<UnitEvent> = music2RowViewModel.observeRequests()
    /**
     * The master duration flow is collected in viewModelScope's context while this LiveData has
     * active observers.
     */
    private val masterState: LiveData<Long> = masterViewModel.observeDuration().asLiveData(viewModelScope.coroutineContext)
    /**
     * Adapts the controls row buttons flow once here. Each collection of observeTracks starts its
     * own upstream collection.
     */
    private val effectsFlow = EffectsFlowAdapter(controlsViewModel.buttons)

    /** Slot list of the controls row, each slot paired with whether it is active. */
    override val observeTracks: Flow<List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>> = effectsFlow

    /**
     * This getter calls observeStageRequests on every read instead of storing the result.
     */
    override val observeSelectedTrack: LiveData<SingleEvent<DjDeckItem>>
        get() = masterViewModel.observeStageRequests()

    override val observeBackground: LiveData<UnitEvent>
        get() = music1State

    override val observeTitle: LiveData<UnitEvent>
        get() = music2State

    /** Sheet state set through [setTheme]. */
    override val observeConnected = MutableLiveData<ModalBottomSheetValue?>()

    /** Value set through [setVolume]. */
    override var observeProgress = MutableLiveData<Float>()
        /**
         * Only code in this class can replace the holder. Callers change the value through
         * setVolume.
         */
        private set

    /** Pushes the master volume to every other row on each change. */
    private val volumeJob = masterViewModel.barVolume.volumeFlow
        .onEach { volume ->
            soundsRowViewModel.volumeController.setVolume(volume)
            micRowViewModel.barVolume.setVolume(volume)
            music1RowViewModel.barVolume.setVolume(volume)
            music2RowViewModel.barVolume.setVolume(volume)
        }
        .launchIn(viewModelScope) // tie the lifecycle to the viewModel lifecycle

    override fun setTheme(sheetState: ModalBottomSheetValue) {
        observeConnected.value = sheetState
    }

    /** Saves the given effects list on the IO dispatcher. */
    override fun setModuleOrder(djDeckEffectsList: List<DjDeckTrack>) {
        // saveTracks runs on the IO dispatcher, away from the caller's thread. Its coroutine is
        // cancelled together with viewModelScope.
        viewModelScope.launch(ioDispatcher) {
            djDeckTrackRepo.saveTracks(djDeckEffectsList)
        }
    }

    override fun logModule(module: String) {
        // Logs the module name under the DeckLog tag.
        analytics.logEvent(DeckLog.tag, module)
    }

    override fun clearSelection() {
        // The channel has no buffer, so trySend succeeds only if a collector is already waiting.
        // Otherwise the event is dropped and the result is ignored.
        eventChannel.trySend(UnitEvent())
    }

    override fun setVolume(volume: Float) {
        // LiveData.setValue must be called on the main thread.
        observeProgress.value = volume
    }

    /**
     * A StateFlow does not re-emit a value equal to its current one, so setting the same flag
     * twice notifies collectors once.
     */
    override fun setMuted(event: Boolean) {
        observeEvents.value = event
    }

    /**
     * Passes the picked Uri to the first music row. The second row uses setSecondImageUri.
     */
    override fun setImageUri(uri: Uri) {
        music1RowViewModel.onMusicSelected(uri)
    }

    override fun setSecondImageUri(uri: Uri) {
        music2RowViewModel.onMusicSelected(uri)
    }

    /**
     * Dismisses both music rows, then clears the controls rows and the sound tracks. The mic and
     * master rows are left as they are.
     */
    override fun refresh() {
        music1RowViewModel.dismiss()
        music2RowViewModel.dismiss()
        controlsViewModel.clearRows()
        soundsRowViewModel.clearTracks()
    }

    override fun reset() {
        // Unlike refresh, this touches only the controls row.
        controlsViewModel.release()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the volume pushes before both music rows are dismissed.
        volumeJob.cancel()
        music1RowViewModel.dismiss()
        music2RowViewModel.dismiss()
    }

    /**
     * Maps each upstream list to slots paired with their isActive flag. For example, [(A, active
     * settings), (B, inactive settings)] becomes [(A, true), (B, false)].
     */
    private class EffectsFlowAdapter(
        private val upstream: Flow<List<Pair<DeckControlsViewModel.DeckSlot, DeckControlsViewModel.RowSettings>>>,
    ) : Flow<List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>> {
        override suspend fun collect(collector: FlowCollector<List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>>) {
            upstream.collect { pairs ->
                collector.emit(pairs.map { it.first to it.second.isActive })
            }
        }
    }
}
