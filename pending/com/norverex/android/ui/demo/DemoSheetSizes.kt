package com.norverex.android.ui.demo

import androidx.compose.foundation.shape.i_2
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Keep minWidth at or below maxWidth (60.dp ≤ 280.dp).
 */
object DemoSheetSizes {
    val minWidth: Dp = 60.dp
    val maxWidth: Dp = 280.dp
    private val widthRange = 200.dp..360.dp
    val cornerShape = i_2.a(10)
}
