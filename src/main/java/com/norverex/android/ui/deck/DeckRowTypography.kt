/*
 * Lists the text styles a deck row needs: its name, its buttons, and primary, secondary and large
 * display text.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable
import androidx.compose.ui.text.TextStyle

@Stable
interface DeckRowTypography {
    val rowNameStyle: TextStyle
    val buttonStyle: TextStyle
    val displayPrimaryStyle: TextStyle
    val displaySecondaryStyle: TextStyle
    val displayLargeStyle: TextStyle
    val displayLargeButtonStyle: TextStyle
}
