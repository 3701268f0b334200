/*
 * Supplies an enter-always header behaviour for a column header state, created once and then
 * reused on each recomposition.
 */
package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

object ColumnWithHeaderDefaults {
    @Composable
    fun enterAlwaysBehavior(
        state: ColumnWithHeaderState = rememberColumnWithHeaderState()
    ): HeaderBehavior {
        return remember { EnterAlwaysScrollBehavior(state = state) }
    }
}
