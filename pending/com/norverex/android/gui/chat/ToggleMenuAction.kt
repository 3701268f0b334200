package com.norverex.android.gui.chat

import androidx.compose.runtime.MutableState

internal class ToggleMenuAction(private val overFlowOpen: MutableState<Boolean>) : Function0<Unit> {
    /**
     * Flips the overflow menu's open flag, so a second tap closes it.
     */
    fun toggle() {
        val state: MutableState<Boolean> = this.overFlowOpen
        setOverFlowOpenEntry(state, !getOverFlowOpenEntry(
                state
            ))
    }

    override fun invoke() {
        this.toggle()
    }
}
