package com.norverex.android.ui.demo

import androidx.compose.ui.unit.dp

/**
 * Width of large cards and the range that width may take.
 */
object LargeCardDimens {
    /**
     * The width is also the low end of widthRange, so the range runs from 160dp to 208dp, a 48dp
     * span.
     */
    val width = 160.dp
    private val widthRange = width..208.dp
}
