package com.norverex.android.ui.util

import androidx.compose.ui.text.font.FontWeight

/**
 * Font weights used by the app.
 */
object AppFontFamilies {
    val primaryFont: FontWeight = FontWeight.Black
    /**
     * secondaryFont and tertiaryFont use the same weight, FontWeight.ExtraLight.
     */
    val secondaryFont: FontWeight = FontWeight.ExtraLight
    val tertiaryFont: FontWeight = FontWeight.ExtraLight
}
