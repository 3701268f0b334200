package com.norverex.android.ui.store

import androidx.compose.runtime.MutableState

/**
 * Closes the menu, then reports the chosen index.
 */
class ProductProfileDismissAction(
    private val onDismiss: (Int) -> Unit,
    private val index: Int,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu collapses before onDismiss runs, so the callback already sees menuExpanded as
        // false.
        menuExpanded.value = false
        onDismiss(index)
    }
}
