/*
 * Lays out a header that slides and shrinks with the offset held in the shared header state.
 * registerHeader measures the header, stores its full height in state.headerHeight, then reports
 * its height plus the offset, clamped between zero and the full height, and places the content
 * shifted by the offset.
 */
package com.norverex.android.ui.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.layout

internal class ColumnWithAlwaysEnterHeaderScope(
    private val behavior: HeaderBehavior
) : ModifierTransform {
    override fun Modifier.registerHeader(): Modifier {
        return composed {
            val offset = behavior.state.headerOffset.value
            this.layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                behavior.state.headerHeight.value = placeable.height

                val height =  placeable.height + offset
                val actualHeight = when {
                    // Measured 200, offset -50: reports 150 and places at y -50; offset -250
                    // reports 0; a positive offset is capped at 200.
                    height in -Float.MAX_VALUE..0.0f -> 0
                    height in 0.0f..placeable.height.toFloat() -> height.toInt()
                    else -> placeable.height
                }
                layout(width = placeable.width, height = actualHeight) {
                    placeable.placeRelative(0, offset.toInt())
                }
            }
        }
    }
}
