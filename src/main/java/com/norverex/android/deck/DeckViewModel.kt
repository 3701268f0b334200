package com.norverex.android.deck

import android.net.Uri
import androidx.compose.material.ModalBottomSheetValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.sounds.DjDeckTrack
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckItem
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Observables come in mixed types: StateFlow for events, plain Flow for tracks, loading and queue,
 * and LiveData for the rest. Collectors must handle each kind separately.
 */
interface DeckViewModel {
    val micRowViewModel: PttController
    val masterViewModel: DeckPlayback
    val soundsRowViewModel: DeckViewState

    val controlsViewModel: DeckControlsViewModel
    val music1RowViewModel: DeckController
    /**
     * This has the same type as music1RowViewModel. The two are separate instances.
     */
    val music2RowViewModel: DeckController

    val observeTracks: Flow<List<Pair<DeckControlsViewModel.DeckSlot, Boolean>>>
    fun setMuted(event: Boolean)
    fun setVolume(volume: Float)
    fun setTheme(sheetState: ModalBottomSheetValue)

    /** Music row 2's custom track picker requests. */
    val observeTitle: LiveData<UnitEvent>

    fun setSecondImageUri(uri: Uri)
    /** Music row 1's custom track picker requests. */
    val observeBackground: LiveData<UnitEvent>

    fun reset()
    /** The music rows' error messages. */
    val observeIsLocked: MutableLiveData<SingleEvent<String>>
    val observeProgress: LiveData<Float>
    /** The stage theme picker's requests, which the chat's deck bar hands on to the chat screen. */
    val observeSelectedTrack: LiveData<SingleEvent<DjDeckItem>>
    fun logModule(module: String)
    val observeLoading: Flow<UnitEvent>
    val observeQueue: Flow<UnitEvent>
    fun refresh()

    fun setImageUri(uri: Uri)
    val observeEvents: StateFlow<Boolean>
    val observeConnected: LiveData<ModalBottomSheetValue?>
    fun setModuleOrder(djDeckEffectsList: List<DjDeckTrack>)
    fun clearSelection()
}
