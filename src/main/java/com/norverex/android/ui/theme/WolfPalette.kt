package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * A palette of colors for use in the Wolf theme.
 *
 */
object WolfPalette {

    val primaryTheme: WolfThemedColor = ThemeGradients.createDarkOnlyThemeColor(
        Color(0xFFEF4F9C),
    )

    val secondaryTheme: WolfThemedColor = ThemeGradients.createDarkOnlyThemeColor(
        Color(0xFFB17EFF),
    )

    /**
     * Both colors carry alpha 0x61 (97 of 255, about 38%), so either result stays translucent over
     * what lies beneath.
     */
    val gradientTheme: WolfThemedColor = ThemeGradients.createThemeColorFromValues(
        Color(0x61FFFFFF),
        Color(0x61000000),
    )
}
