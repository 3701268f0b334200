package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * An interface which defines the core of all classes which provide a pair of colors for composition.
 *
 */
interface ColorPair {

    /**
     * The base color to use for design elements.
     */
    val color: Color

    /**
     * The color to use for text when rendered on top of the base [color].
     */
    val contentColor: Color

    /**
     * Return a view of the color model which swaps [color] with [contentColor].
     *
     */
    fun swap(): ColorPair {
        // Always returns a plain ColorPairImpl, so swapping a ThemeColors loses that type; two
        // swaps give back the original colors in a new object.
        return ColorPairImpl(this.contentColor, this.color)
    }
}
