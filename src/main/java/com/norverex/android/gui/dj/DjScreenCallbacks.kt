/*
 * Declares what a DJ screen's host provides: actions for slot visibility, item clicks, reordering,
 * reset, stop and completion, plus observable slot state and a stream of integer events.
 */
package com.norverex.android.gui.dj

import androidx.compose.runtime.MutableState
import com.norverex.android.deck.DeckControlsViewModel.DeckSlot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface DjScreenCallbacks {

    val listState: MutableState<Boolean>

    fun toggleVisibility(row: DeckSlot)

    fun onDonePressed()

    fun onItemClick(position: Int)

    fun onStop()

    fun onResetModuleConfiguration()

    fun onItemMove(fromPosition: Int, toPosition: Int)

    val uiStateFlow: StateFlow<List<Pair<DeckSlot, Boolean>>>

    val eventFlow: Flow<Int>
}
