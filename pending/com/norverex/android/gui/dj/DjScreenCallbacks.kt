package com.norverex.android.gui.dj

import androidx.compose.runtime.m3_2
import com.norverex.android.deck.DeckControlsViewModel.DeckSlot
import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.flow.y_2

/**
 * User actions come in as calls, and screen state and events go out through the two flows.
 */
interface DjScreenCallbacks {

    val listState: m3_2

    fun onDeckSelected(slot: DeckSlot)

    fun onStart()

    fun onItemClick(position: Int)

    fun onStop()

    fun onRefresh()

    fun onItemMove(fromPosition: Int, toPosition: Int)

    val uiStateFlow: y_2<Any>

    val eventFlow: g_2<Any>
}
