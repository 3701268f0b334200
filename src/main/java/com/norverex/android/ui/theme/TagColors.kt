/*
 * Gathers fixed colours and brushes for drawing tags: surface, accent, outline, shadow and border
 * tints, plus eight two-stop gradient brushes, each paired with a colour for content drawn on it.
 * None of these change with the theme, because ColorScheme.tag selects this object for both dark
 * and light schemes. Two members read WolfColors, so WolfColors is initialised when TagColors is
 * first used.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Colors and brushes for tags.
 *
 */
object TagColors {

    val neutralSurface = Color(0xFFC61111)

    /** Text and icons drawn on a tag's own colour. */
    val contentColor = Color.White

    val surfaceTint = Color.Magenta

    val surfaceTintAlt = WolfColors.tagSurfaceColor

    val surfaceHighlight = WolfColors.tagHighlightColor

    val accentTint = Color(0xFFB12562)

    val accentHighlight = Color.Magenta

    /**
     * An alias that holds the same value as accentTint.
     */
    val textTint = accentTint

    val primaryTint = accentHighlight

    /**
     * Vertical brush that blends from the first colour at the top to the second at half the
     * height, then holds the second colour below the midpoint.
     */
    val gradientA =
        Brush.verticalGradient(
            Pair(0f, Color(0xFFF4D7A1)),
            Pair(0.5f, Color(0xFFEFC271))
        )
    /**
     * The colour for content drawn over gradientA; each gradientXColor below plays the same role
     * for its brush.
     */
    val gradientAColor = Color.Black

    val gradientB =
        Brush.verticalGradient(
            Pair(0f, Color(0xFFE1C773)),
            Pair(0.5f, Color(0xFFD4AF37))
        )
    val gradientBColor = Color.Black

    val gradientC =
        Brush.verticalGradient(
            Pair(0f, Color(0xFFEFEDED)),
            Pair(0.5f, Color(0xFFBDBDBD))
        )
    val gradientCColor = Color.Black

    val gradientD =
        Brush.verticalGradient(
            Pair(0f, Color(0xFFFBB162)),
            Pair(0.5f, Color(0xFFF88B38))
        )
    val gradientDColor = Color.Black

    val gradientE =
        Brush.verticalGradient(
            Pair(0f, Color(0xFF26C9F8)),
            Pair(0.5f, Color(0xFF10ABF3))
        )
    val gradientEColor = Color.Black

    val gradientF =
        Brush.verticalGradient(
            Pair(0f, Color(0xFFA0E6FA)),
            Pair(0.5f, Color(0xFF76D6F6))
        )
    val gradientFColor = Color.Black

    /**
     * Diagonal brush running from the top-left corner; an Offset.Infinite end resolves to the
     * bottom-right corner of the drawn area, so the stops span the whole diagonal.
     */
    val gradientG =
        Brush.linearGradient(
            Pair(0f, Color(0xFF6E29F9)),
            Pair(1f, Color(0xFFB546FF)),
            start = Offset.Zero,
            end = Offset.Infinite,
        )
    val gradientGColor = Color.Magenta

    val gradientH =
        Brush.linearGradient(
            Pair(0f, Color(0xFF6E29F9)),
            Pair(1f, Color(0xFFFF46AF)),
            start = Offset.Zero,
            end = Offset.Infinite,
        )
    val gradientHColor = Color.Magenta

    val outline = Color(0xFFFFA200)

    val neutralOutlineLight = Color.Magenta

    val shadowTint = Color(0xFF673AB7)

    val borderTint = Color.Magenta

    val borderAlt = Color(0xFFFFD451)

    val borderHighlight = Color.Magenta
}
