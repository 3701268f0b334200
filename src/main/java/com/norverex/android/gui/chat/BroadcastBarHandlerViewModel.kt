/*
 * Connects the broadcast bar UI to whichever deck view model the stage session currently provides,
 * and re-exposes that deck's state as LiveData. Each time the session owner emits, the init block
 * cancels the forwarding jobs for the old deck, stores the new one, and starts jobs that copy its
 * selected track, progress, track list, sheet state and press events into local channels and a
 * state flow. The command methods forward to the current deck and do nothing while no deck is
 * attached.
 */
package com.norverex.android.gui.chat

import android.content.Context
import android.content.res.AssetManager
import androidx.compose.material.ModalBottomSheetValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.norverex.android.base.sounds.SoundEffectsList
import com.norverex.android.deck.DeckViewModel
import com.norverex.android.deck.DjDeckViewModelImpl
import com.norverex.android.deck.PttController.PttState
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckItem
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

@Suppress("TooManyFunctions")
class BroadcastBarHandlerViewModel(
    stageSessionOwner: StageSessionOwner
) : ViewModel() {

    private var deckViewModel: DeckViewModel? = null

    /**
     * Rendezvous channel: each send suspends until the LiveData's collector takes the item, so the
     * forwarding job waits while nothing observes.
     */
    private val djDeckItemChannel = Channel<SingleEvent<DjDeckItem>>(Channel.RENDEZVOUS)
    val djDeckItemLiveData: LiveData<SingleEvent<DjDeckItem>> =
        djDeckItemChannel.receiveAsFlow().asLiveData()

    /**
     * Keeps only the latest progress value, starting at 0f, and drops repeats of the same value.
     */
    private val djDeckProgressFlow: MutableStateFlow<Float> = MutableStateFlow(0f)
    val djDeckProgressLiveData: LiveData<Float> = djDeckProgressFlow.asLiveData()

    private val djTracksChannel = Channel<UnitEvent>(Channel.RENDEZVOUS)
    val djTracksLiveData: LiveData<UnitEvent> = djTracksChannel.receiveAsFlow().asLiveData()

    /**
     * Conflated, so if the UI has not read the sheet state yet, only the newest value is kept.
     */
    private val djTrackStateChannel = Channel<ModalBottomSheetValue>(Channel.CONFLATED)
    val djTrackStateLiveData: LiveData<ModalBottomSheetValue> = djTrackStateChannel.receiveAsFlow().asLiveData()

    private val djPlaybackStateChannel = Channel<PttState>(Channel.CONFLATED)
    val djPlaybackStateLiveData: LiveData<PttState> =
        djPlaybackStateChannel.receiveAsFlow().asLiveData()

    /**
     * Holds the forwarding jobs for the current deck only. The whole list is replaced whenever the
     * scoped deck changes.
     */
    private val observerJobs: MutableList<Job> = mutableListOf<Job>()

    /**
     * Treats the deck's connection value as the sheet state. This is false when no deck is
     * attached.
     */
    val isBroadcastSheetExpanded: Boolean
        get() = deckViewModel?.observeConnected?.value == ModalBottomSheetValue.Expanded


    val isPttLocked: Boolean
        get() = deckViewModel?.micRowViewModel?.isTransmitting() == true

    val isPttPressed: Boolean
        get() = deckViewModel?.micRowViewModel?.pressedState?.value == true

    init {
        stageSessionOwner.getScopedViewModel(DjDeckViewModelImpl::class.java)
            .onEach {
                // Cancels before swapping so the previous deck's jobs stop writing into the shared
                // channels before the new deck's jobs start.
                cancelJobs()
                deckViewModel = it
                // A null emission leaves the bar detached, with no jobs running and all getters
                // returning false.
                it?.let { deckViewModel ->
                    startDjJobs(deckViewModel, viewModelScope)
                }
            }.launchIn(viewModelScope)
    }

    /**
     * The jobs run in the given scope, which is viewModelScope here, so they also end when the
     * view model is cleared.
     */
    private fun startDjJobs(deckViewModel: DeckViewModel, scope: CoroutineScope) {
        observerJobs.apply {
            add(
                    deckViewModel.observeSelectedTrack.asFlow()
                    .onEach { djDeckItemChannel.send(it) }
                    .launchIn(scope)
            )
            add(
                    deckViewModel.observeProgress.asFlow()
                    .onEach { djDeckProgressFlow.value = it }
                    .launchIn(scope)
            )
            add(
                    deckViewModel.soundsRowViewModel.tracksLiveData.asFlow()
                    .onEach { djTracksChannel.send(it) }
                    .launchIn(scope)
            )
            add(
                    deckViewModel.observeConnected.asFlow()
                    .onEach { djTrackStateChannel.send(it!!) }
                    .launchIn(scope)
            )
            add(deckViewModel.micRowViewModel.observePressEvents()
                    .onEach { djPlaybackStateChannel.send(it) }
                    .launchIn(scope)
            )
        }
    }

    private fun cancelJobs() {
        // Clearing after cancelling keeps the list limited to jobs that are still live.
        observerJobs.forEach(Job::cancel)
        observerJobs.clear()
    }

    /**
     * Parses the JSON asset into SoundEffectsList on every call, with no caching.
     */
    private fun loadSoundEffects(context: Context): SoundEffectsList {
        val gson = Gson()
        val assetManager: AssetManager = context.assets
        return gson.fromJson(
                readAsset(assetManager, "soundeffects.json"),
                SoundEffectsList::class.java)
    }

    private fun readAsset(assetManager: AssetManager, fileName: String): String {
        val inputStream: InputStream = assetManager.open(fileName)
        val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
        // use closes the reader, and with it the asset stream, even if readText throws.
        return reader.use { it.readText() }
    }

    override fun onCleared() {
        cancelJobs()
    }

    /**
     * Each expand re-reads the asset and resets the deck's tracks. Hiding only changes the sheet
     * value.
     */
    fun showDjDeck(context: Context, show: Boolean) {
        if (show) {
            deckViewModel?.setTheme(ModalBottomSheetValue.Expanded)
            deckViewModel?.soundsRowViewModel?.setTracks(loadSoundEffects(context).soundEffects)
        } else {
            deckViewModel?.setTheme(ModalBottomSheetValue.Hidden)
        }
    }

    /**
     * Returns null when no deck is attached, otherwise whatever setTheme returns.
     */
    fun setSheetState(sheetState: ModalBottomSheetValue) =
        deckViewModel?.setTheme(sheetState)

    fun pressDjPlayback(value: Boolean) =
        deckViewModel?.micRowViewModel?.setEnabled(value)

    fun lockDjPlayback(enabled: Boolean) =
        deckViewModel?.micRowViewModel?.setLocked(enabled)

    fun setDjPlaybackState(state: PttState) =
        deckViewModel?.micRowViewModel?.setState(state)
}
