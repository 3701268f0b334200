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
    val displayShape: Shape

    /**
     * The shape of the icon buttons.
     */
    val buttonShape: Shape

    /**
     * The spacing used between elements.
     */
    val spacingSize: Dp

    /**
     * The minimum size of the content inside a button.
     */
    val rowHeight: Dp

    /**
     * The padding around the inner content of the DeckRow.
     */
    val displayPadding: PaddingValues

    /**
     * A plain Float, unlike the Dp sizes in this interface.
     */
    val meterHeight: Dp

    /**
     * Width and height are kept apart here. iconSizeDp holds a single Dp.
     */
    val displayButtonSize: DpSize

    val displayIconSize: Dp

    val switchShape: Shape
}
