/*
 * Holds the shapes, spacing, heights, padding and sizes that lay out a deck row and its display,
 * as one immutable value.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

@Stable
data class DefaultDeckRowDimens(
    override val displayShape: Shape,
    override val buttonShape: Shape,
    override val spacingSize: Dp,
    override val rowHeight: Dp,
    override val displayPadding: PaddingValues,
    val buttonPadding: PaddingValues,
    override val meterHeight: Dp,
    override val displayButtonSize: DpSize,
    override val switchShape: Shape,
    override val displayIconSize: Dp
) : DeckDimens
