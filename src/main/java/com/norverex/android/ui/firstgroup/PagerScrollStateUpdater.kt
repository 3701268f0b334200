/*
 * Copies each received boolean into the shared mutable state. Composables reading that state then
 * recompose with the new value.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.runtime.MutableState

internal class PagerScrollStateUpdater(
    private val state: MutableState<Boolean>
) {
    suspend operator fun invoke(value: Boolean) {
        state.value = value
    }
}
