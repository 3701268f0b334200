/*
 * Sets themeEnabledFlow to the opposite of the observed flag's current value each time it is
 * called.
 */
package com.norverex.android.ui.demo

import androidx.compose.runtime.State

private class ToggleBooleanAction(
    private val flag: State<Boolean>,
) : () -> Unit {
    fun toggleValue() {
        themeEnabledFlow.value = !flag.value
    }

    override fun invoke() {
        toggleValue()
    }
}
