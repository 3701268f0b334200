/*
 * Shows a Material 3 filled Button in a lazy list item, with a click handler that does nothing and
 * lambda17 as its label.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable

internal object LazyItemLambda18 {
    @Composable
    fun render(item: LazyItemScope) {
        Button(
            onClick = EmptyClickLambda::doNothing,
            content = PreviewDemoSingletons.lambda17,
        )
    }

    private object EmptyClickLambda {
        fun doNothing() = Unit
    }

}
