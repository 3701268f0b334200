/*
 * Bundles colors, dimensions and text styles into one deck style value.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable

@Stable
data class DefaultDeckRowStyle(
    override val colors: DeckColors,
    override val dimens: DeckDimens,
    override val textStyles: DeckRowTypography
) : DeckStyle
