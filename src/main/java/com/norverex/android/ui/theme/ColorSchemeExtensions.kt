package com.norverex.android.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.luminance

/**
 * Returns true if this [ColorScheme] is a dark color scheme.
 *
 */
val ColorScheme.isDark: Boolean get() = this.background.luminance() <= 0.5f

/** The opposite of [isDark]. */
fun ColorScheme.isLight(): Boolean = !isDark

/**
 * Only one option is passed, so light defaults to it and light and dark schemes both get
 * OnlineStatusColors.
 */
val ColorScheme.onlineStatus: OnlineStatusColors
    get() = select(
        OnlineStatusColors
    )

val ColorScheme.tag: TagColors
    get() = select(
        TagColors
    )

val ColorScheme.wolf: WolfColors
    get() = select(
        WolfColors
    )

/**
 * A top-level val, computed once and reused; it does not follow later changes to the default
 * theme.
 */
val darkScheme: ColorScheme = WolfThemeColor.defaultTheme.darkMaterialScheme

val lightScheme: ColorScheme = WolfThemeColor.defaultTheme.lightMaterialScheme

/**
 * Return an object of type T based on the provided options and the isDark state of this
 * color scheme.
 */
private fun <T> ColorScheme.select(
    dark: T,
    light: T = dark,
): T {
    // A scheme with luminance exactly 0.5 counts as dark here.
    return if (!this.isDark) {
        light
    } else {
        dark
    }
}
