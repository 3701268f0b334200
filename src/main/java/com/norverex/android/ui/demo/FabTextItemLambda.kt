/*
 * Renders one lazy-list item showing the fixed text "FAB:"; the item scope is accepted but not
 * used.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Extracted LazyListScope item lambda for [LazyListScope.item] block.
 */
object FabTextItemLambda {
    @Composable
    fun Content(scope: LazyItemScope) {
        Text(
            text = "FAB:",
        )
    }
}
