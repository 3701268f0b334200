/*
 * Calls setExpanded with false on the held state each time it is invoked.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.runtime.MutableState

private class ClearFlagAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setExpanded(
            state = state,
            isExpanded = false
        )
    }
}
