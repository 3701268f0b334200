/*
 * Holds a background color and the content color drawn over it. Instances come from the current
 * Material theme, from a fixed light or dark scheme, or from the theme's own pairing for a given
 * background.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norverex.android.ui.theme.darkScheme
import com.norverex.android.ui.theme.lightScheme

data class CardColors(
    val backgroundColor: Color,
    val contentColor: Color
) {
    /**
     * Takes onSurface from the static scheme for the mode rather than the composition's theme, so
     * no composable context is needed.
     */
    constructor(backgroundColor: Color, themeMode: ThemeMode) : this(
        backgroundColor = backgroundColor,
        contentColor = when (themeMode) {
            ThemeMode.DARK -> darkScheme.onSurface
            ThemeMode.LIGHT -> lightScheme.onSurface
        }
    )

    companion object {
        val Default
            // Read in composition, so it follows the active theme's surface pair.
            @Composable get() = CardColors(
                backgroundColor = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.onSurface
            )

        @Composable
        fun ofBackground(backgroundColor: Color): CardColors {
            // Uses whatever content color the active theme pairs with this background.
            val contentColor = contentColorFor(backgroundColor)
            return CardColors(backgroundColor, contentColor)
        }
    }
}
