package com.norverex.android.ui.demo

import androidx.compose.ui.unit.dp

/**
 * Width of medium cards and the range that width may take.
 */
object MediumCardDimens {
    val width = 120.dp
    /**
     * The width is also the low end of widthRange: 120dp to 168dp, the same 48dp span as large
     * cards.
     */
    private val widthRange = width..168.dp
}
