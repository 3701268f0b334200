/*
 * Passes a click handler that does nothing, along with the shared lambda36 content, to y_2.c for a
 * lazy list item.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.y_2
import androidx.compose.runtime.Composable

internal object LazyItemLambda37 {
    @Composable
    fun render(item: LazyItemScope) {
        y_2.c(
            onClick = EmptyClickAction::doNothing,
            content = PreviewDemoSingletons.lambda36,
        )
    }

    private object EmptyClickAction {
        /**
         * Used as onClick, so a click returns Unit and changes no state.
         */
        fun doNothing() = Unit
    }

}
