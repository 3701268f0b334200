package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/**
 * Class implementing the GradientColorList interface which takes a first and last color, generating
 * all colors along the path of the gradient between the two colors.
 *
 */
internal class ColorGradientList(
    val startColor: WolfThemedColor,
    val endColor: WolfThemedColor,
    private val steps: Int,
    private val colorList: MutableList<WolfThemedColor> = ArrayList(),
) : GradientColorList, List<WolfThemedColor> by colorList {

    /**
     * Filled once at construction; steps of 0 or less leave it empty. A non-empty colorList passed
     * in keeps its entries, with the steps appended after them.
     */
    init {
        // Smoosh all the gradient steps between the extremes into the colorList.
        for (index in 0 until steps) {
            colorList.add(createStep(startColor, endColor, index))
        }
    }

    // Indices wrap around, so the gradient repeats.
    override fun get(index: Int): WolfThemedColor {
        // Only get wraps; iteration, indexOf and the rest use colorList as is. With size 5, get(7)
        // returns element 2. An empty list makes size 0, so the remainder throws
        // ArithmeticException.
        return colorList[index % size]
    }

    /**
     * Utility function for creating a theme color from two other theme colors. Takes two
     * existing theme colors and creates a new WolfTheme color somewhere in-between based on offset
     * from the startColor.
     *
     * @param startColor The color to use as the starting position of the new color.
     * @param endColor The color to use as the ending position of the new color.
     * @param offset The offset from the starting color to generate the color at.
     */
    private fun createStep(
        startColor: WolfThemedColor,
        endColor: WolfThemedColor,
        offset: Int
    ): WolfThemedColor {
        // Dark and light halves, and their base and content colors, each interpolate on their own
        // track.
        return ThemeGradients.createThemeColor(
            ThemeGradients.darkColorPair(
                interpolate(startColor.darkTheme.color, endColor.darkTheme.color, offset),
                interpolate(startColor.darkTheme.contentColor, endColor.darkTheme.contentColor, offset),
            ),
            ThemeGradients.lightColorPair(
                interpolate(
                    startColor.lightTheme.color,
                    endColor.lightTheme.color,
                    offset
                ),
                interpolate(
                    startColor.lightTheme.contentColor,
                    endColor.lightTheme.contentColor,
                    offset
                ),
            )
        )
    }

    /**
     * Utility function for getting the color of a gradient at a given offset.
     *
     * @param startValue The color at one end of this gradient.
     * @param endValue The color at the other end of this gradient.
     * @param offset The offset of the gradient step.
     */
    private fun interpolate(startValue: Color, endValue: Color, offset: Int): Color {
        // With 5 steps, offsets 0 to 4 give fractions 0, 0.25, 0.5, 0.75 and 1, so both end colors
        // are reached exactly.
        return lerp(
            start = startValue,
            stop = endValue,
            fraction = (offset.toFloat() / (steps - 1))
                .coerceIn(0.0f, 1.0f)
        )
    }
}
