package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.v0_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.y0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Extracted LazyListScope item lambda for [LazyListScope.item] block.
 */
object SpacerItemLambda {
    /**
     * Both sizes go to v0_2.k on a bare Modifier, so no outer modifier reaches this item.
     */
    @Composable
    fun Content(scope: LazyItemScope) {
        y0_2.b(
            modifier = v0_2.k(Modifier, 0.dp, 8.dp)
        )
    }
}
