/*
 * Holds width limits: a public 300 dp minimum and a private 300 to 368 dp range.
 */
package com.norverex.android.ui.demo

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DemoWidthLimits {
    val minWidth = 300.dp
    private val widthRange: ClosedRange<Dp> = minWidth..368.dp
}
