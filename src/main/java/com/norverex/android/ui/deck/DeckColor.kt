package com.norverex.android.ui.deck

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils

/**
 * Only relative luminance (black 0, white 1) and a fixed 0.38 alpha carry over, so the hue is
 * dropped.
 */
internal fun disabledColor(color: Color): Color = color.withDisabledAlpha()

// A grey with the color's luminance as lightness and 0.38 alpha.
private fun Color.withDisabledAlpha(): Color = Color.hsl(
    0f,
    0f,
    ColorUtils.calculateLuminance(toArgb()).toFloat(),
    0.38f
)
