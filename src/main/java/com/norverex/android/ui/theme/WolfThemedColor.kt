package com.norverex.android.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * An interface which defines a color scheme backwards compatible with the Wolf theme color system.
 *
 */
interface WolfThemedColor {


    /**
     * The content color of the current [theme], used for drawing on top of [color].
     */
    val onColor: Color
        /**
         * Composable because it reads [theme], which depends on the active Material color scheme.
         */
        @Composable get() = theme.contentColor

    /**
     * The base color of the current [theme].
     */
    val color: Color
        @Composable get() = theme.color

    /**
     * A color setting with light theme values applied.
     */
    val lightTheme: ThemeColors

    /**
     * A color setting with dark theme values applied.
     */
    val darkTheme: ThemeColors

    /**
     * The dark or light theme colors, chosen by whether the current Material color scheme is dark.
     */
    val theme: ThemeColors
        /**
         * MaterialTheme.colorScheme is read from composition, so a nested MaterialTheme with
         * another scheme can flip this choice within one screen.
         */
        @Composable get() = if (MaterialTheme.colorScheme.isDark) {
            darkTheme
        } else {
            lightTheme
        }

    /**
     * Represents colors for the wolf theme system.
     */
    interface ThemeColors : ColorPair
}
