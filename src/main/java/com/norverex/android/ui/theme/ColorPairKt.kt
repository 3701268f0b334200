package com.norverex.android.ui.theme

import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Creates a color pair from a color and its default content color.
 *
 * @param color The base color to create a color pair from.
 */
@Composable
fun colorPair(
    color: Color
): ColorPair {
    // contentColorFor maps a scheme role color to its matching on-color; any other color gets the
    // current content color rather than a contrast-based choice.
    return ColorPairImpl(
        color = color,
        contentColor = contentColorFor(color)
    )
}

/**
 * Convenience wrapper for ColorPairImpl to allow for more convenient construction, particularly
 * when the surrounding function returns only this type.
 *
 * @receiver The base color in the pair.
 * @param contentColor The color of contents rendered on top of the receiver.
 */
fun Color.colorPair(
    contentColor: Color
): ColorPair = ColorPairImpl(
    color = this,
    contentColor = contentColor,
)

/** `color and contentColor`: the pair of the receiver and the colour drawn on it. */
infix fun Color.and(contentColor: Color): ColorPair = colorPair(contentColor)

/** A pair of two given colours, usable outside composition (e.g. for a default value). */
@JvmName("colorPairOf")
fun colorPair(color: Color, contentColor: Color): ColorPair = ColorPairImpl(color = color, contentColor = contentColor)
