package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * A simple class for allowing us to compose colors to use in tandem.
 *
 * @param color The base color in the pair.
 * @param contentColor The color of contents rendered on top of [color].
 */
internal class ColorPairImpl(
    override val color: Color,
    override val contentColor: Color
) : ColorPair
