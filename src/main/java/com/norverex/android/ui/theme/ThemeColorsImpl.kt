package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * A class with a color and contentColor property, it is used to model theme colors in the wolf
 * theme color system.
 *
 */
internal class ThemeColorsImpl(
    override val color: Color,
    override val contentColor: Color
) : WolfThemedColor.ThemeColors
