package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

/**
 * Represents the styling dimensions created by [DeckTheme.deckRowDimens].
 */
@Stable
interface DeckDimens {
    /**
     * The shape of the outer container.
     */
    val containerShape: Shape

    /**
     * The shape of the icon buttons.
     */
    val iconShape: Shape

    /**
     * The spacing used between elements.
     */
    val spacing: Dp

    /**
     * The minimum size of the content inside a button.
     */
    val minSize: Dp

    /**
     * The padding around the inner content of the DeckRow.
     */
    val contentPadding: PaddingValues

    /**
     * A plain Float, unlike the Dp sizes in this interface.
     */
    val strokeWidth: Float

    /**
     * Width and height are kept apart here. iconSizeDp holds a single Dp.
     */
    val iconSize: DpSize

    val iconSizeDp: Dp

    val draggableShape: Shape
}
