package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/** A two-colour gradient of the theme, from [start] to [end]. */
class ThemeGradient(val start: Color, val end: Color)

fun themeGradient(start: Color, end: Color): ThemeGradient = ThemeGradient(start, end)
