/*
 * Renders one lazy-list item by giving o1_2.b a no-op click handler and the shared
 * PreviewDemoSingletons.fabIcon content.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.o1_2
import androidx.compose.runtime.Composable

/**
 * Extracted LazyListScope item lambda for [LazyListScope.item] block.
 */
object ButtonItemLambda {
    /**
     * The scope argument is accepted but never read.
     */
    @Composable
    fun Content(scope: LazyItemScope) {
        o1_2.b(
            onClick = EmptyClickLambda::OnClick,
            content = PreviewDemoSingletons.fabIcon,
        )
    }
}
