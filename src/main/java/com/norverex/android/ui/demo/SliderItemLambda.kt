/*
 * Renders one lazy-list item holding a slider 200 dp wide.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Extracted LazyListScope item lambda for [LazyListScope.item] block.
 */
object SliderItemLambda {
    @Composable
    fun Content(scope: LazyItemScope) {
        // The value is a constant and onValueChange discards input, so the thumb never moves; in
        // the default 0 to 1 range it stays 30% along.
        Slider(
            value = 0.3f,
            onValueChange = EmptyValueLambda::OnValueChange,
            modifier = Modifier.width(200.dp)
        )
    }
}
