package com.norverex.android.gui.chat

import android.content.Context
import androidx.compose.material.ModalBottomSheetValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norverex.android.deck.PttController.PttState
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckItem
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * Temporary placeholder of pending/.../gui/chat/BroadcastBarHandlerViewModel.kt (the chat's DJ
 * deck bar; its deck, DeckViewModel and DjDeckViewModelImpl, is P11's and pending): the members the
 * chat screen calls, under the real file's names, as the real class is while no deck is attached
 * (nothing emitted, every call a no-op). Deleted when the real file comes in.
 */
@Suppress("UNUSED_PARAMETER")
class BroadcastBarHandlerViewModel(
    stageSessionOwner: StageSessionOwner
) : ViewModel() {

    val djDeckItemLiveData: LiveData<SingleEvent<DjDeckItem>> = MutableLiveData()
    val djDeckProgressLiveData: LiveData<Float> = MutableLiveData(0f)
    val djTracksLiveData: LiveData<UnitEvent> = MutableLiveData()
    val djTrackStateLiveData: LiveData<ModalBottomSheetValue> = MutableLiveData()
    val djPlaybackStateLiveData: LiveData<PttState> = MutableLiveData()

    val isBroadcastSheetExpanded: Boolean
        get() = false

    val isPttLocked: Boolean
        get() = false

    val isPttPressed: Boolean
        get() = false

    fun showDjDeck(context: Context, show: Boolean) {}

    fun setSheetState(sheetState: ModalBottomSheetValue) {}

    fun pressDjPlayback(value: Boolean) {}

    fun lockDjPlayback(enabled: Boolean) {}

    fun setDjPlaybackState(state: PttState) {}
}
