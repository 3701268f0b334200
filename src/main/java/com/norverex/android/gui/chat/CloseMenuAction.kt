/*
 * Wraps the shared overflow-open flag as a no-argument callback that sets it to false on every
 * call, closing the menu.
 */
package com.norverex.android.gui.chat

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(private val overFlowOpen: MutableState<Boolean>) : Function0<Unit> {
    fun reset() {
        this.overFlowOpen.value = false
    }

    override fun invoke() {
        this.reset()
    }
}
