/*
 * Holds fixed Dp sizes and one corner shape for the demo sheet.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DemoSheetSizes {
    val minWidth: Dp = 60.dp
    val maxWidth: Dp = 280.dp
    /**
     * Derived from maxWidth, so it is 280 dp.
     */
    val columnWidth: Dp = maxWidth
    private val widthRange = 200.dp..360.dp
    /**
     * An Int argument is a percent, so corners curve at 10% of the shape's size.
     */
    val cornerShape = RoundedCornerShape(10)
}
