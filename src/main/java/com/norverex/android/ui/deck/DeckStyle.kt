package com.norverex.android.ui.deck

/**
 * Centralized typography and styling for the Deck Component
 */
interface DeckStyle {
    /**
     * Every deck row reads its sizes, colors and text styles from here.
     */
    fun dimens(): DeckDimens
    fun colors(): DeckColors
    fun typography(): DeckRowTypography
}
