/*
 * Holds fixed Compose colors in one object: thirteen numbered swatches, two badge aliases that
 * reuse swatch1 and swatch4, and a two-color gradient built with themeGradient.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

object ThemeColors {
    val swatch1 = Color(0xFF136AF2)
    val swatch2 = Color(0xFFB806FD)
    val swatch3 = Color(0xFFFE0684)
    val swatch4 = Color(0xFFFFCD00)
    val swatch5 = Color(0xFF808080)
    val swatch6 = Color(0xFF6BA5D2)
    /**
     * swatch7, swatch9 and swatch11 are all Color.White, so they compare equal.
     */
    val swatch7 = Color.White
    val swatch8 = Color(0xFF5AA0EC)
    val swatch9 = Color.White
    val swatch10 = Color(0xFFE7706C)
    val swatch11 = Color.White
    val swatch12 = Color(0xFF4490DF)
    val swatch13 = Color(0xFFFFA200)

    // Group verification badges: verified in swatch1's blue, premium in swatch4's gold
    val verifiedBadge = swatch1
    val premiumBadge = swatch4

    // Gradient colors
    val gradientBrush: ThemeGradient = themeGradient(
        Color(0xFFE93E6D),
        Color.White
    )
}
