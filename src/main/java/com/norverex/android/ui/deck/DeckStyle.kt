package com.norverex.android.ui.deck

/**
 * Centralized typography and styling for the Deck Component
 */
interface DeckStyle {
    /**
     * Every deck row reads its sizes, colors and text styles from here.
     */
    val dimens: DeckDimens
    val colors: DeckColors
    val textStyles: DeckRowTypography
}
