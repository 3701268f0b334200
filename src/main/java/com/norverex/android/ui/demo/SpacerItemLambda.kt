package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Extracted LazyListScope item lambda for [LazyListScope.item] block.
 */
object SpacerItemLambda {
    /**
     * Both sizes go to Modifier.padding on a bare Modifier, so no outer modifier reaches this item.
     */
    @Composable
    fun Content(scope: LazyItemScope) {
        HorizontalDivider(
            modifier = Modifier.padding(0.dp, 8.dp)
        )
    }
}
