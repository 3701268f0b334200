/*
 * Supplies the deck row text styles as a data class, so two sets with equal styles compare equal.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable
import androidx.compose.ui.text.TextStyle

@Stable
data class DefaultDeckRowTypography(
    override val displayPrimaryStyle: TextStyle,
    override val displaySecondaryStyle: TextStyle,
    override val rowNameStyle: TextStyle,
    override val buttonStyle: TextStyle,
    override val displayLargeStyle: TextStyle,
    override val displayLargeButtonStyle: TextStyle
) : DeckRowTypography
