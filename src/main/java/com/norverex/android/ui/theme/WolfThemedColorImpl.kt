package com.norverex.android.ui.theme

/**
 * A class which model themes complete with composable helper functions for accessing colors from the
 * theme.
 *
 */
internal class WolfThemedColorImpl(
    override val darkTheme: WolfThemedColor.ThemeColors,
    override val lightTheme: WolfThemedColor.ThemeColors
) : WolfThemedColor
