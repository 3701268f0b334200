/*
 * Wraps the shared overflow-open flag as a callback that flips it on each call, so one click opens
 * the menu and the next closes it.
 */
package com.norverex.android.gui.chat

import androidx.compose.runtime.MutableState

internal class ToggleMenuAction(private val overFlowOpen: MutableState<Boolean>) : Function0<Unit> {
    fun toggle() {
        val state: MutableState<Boolean> = this.overFlowOpen
        state.value = !state.value
    }

    override fun invoke() {
        this.toggle()
    }
}
