package com.norverex.android.ui.util

import androidx.compose.ui.text.font.FontWeight

/**
 * Font weights used by the app.
 */
object AppFontFamilies {
    val primaryFont: FontWeight = FontWeight.a()
    /**
     * secondaryFont and tertiaryFont use the same weight, FontWeight.d().
     */
    val secondaryFont: FontWeight = FontWeight.d()
    val tertiaryFont: FontWeight = FontWeight.d()
}
