/*
 * Shows a Material 3 Badge in a lazy list item, filled with the shared lambda38 content.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable

internal object LazyItemLambda39 {
    @Composable
    fun render(item: LazyItemScope) {
        Badge(
            content = PreviewDemoSingletons.lambda38,
        )
    }

}
