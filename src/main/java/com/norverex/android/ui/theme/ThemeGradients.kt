/*
 * Builds colour lists for theme gradients out of dark and light colour pairs. Each pair is a base
 * colour plus a content colour, which by default is 87%-opaque white for dark or black for light,
 * blended onto the base. createThemeColor joins a dark pair and a light pair, createGradientList
 * wraps a fixed list, and createGradient passes two end colours and a step count to
 * ColorGradientList.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

object ThemeGradients {

    /**
     * Passes 3 as the step count; ColorGradientList decides how those steps become list entries.
     */
    val primaryGradient: GradientColorList = createGradient(
        createThemeColor(
            dark = darkColorPair(color = Color(0xFFCC1260)),
            light = lightColorPair(color = Color(0xFF156EEF)),
        ),
        createThemeColor(
            dark = darkColorPair(color = Color(0xFFFEC130)),
            light = lightColorPair(color = Color(0xFFA419F7)),
        ),
        3
    )

    private val backgroundGradient: GradientColorList = createGradientList(
        listOf(
            createThemeColor(
                dark = darkColorPair(color = Color(0xFFCC1260)),
                light = lightColorPair(color = Color(0xFF156EEF)),
            ),
            createThemeColor(
                dark = darkColorPair(color = Color(0xFFFD8E3C)),
                light = lightColorPair(color = Color(0xFF7833F4)),
            ),
            createThemeColor(
                dark = darkColorPair(color = Color(0xFFFEC130)),
                light = lightColorPair(color = Color(0xFFA419F7)),
            )
        )
    )

    /**
     * Every stop is made with createDarkOnlyThemeColor, so the light theme reuses these colours
     * along with their white-based content colours.
     */
    private val accentGradientList: GradientColorList = createGradientList(
        listOf(
            createDarkOnlyThemeColor(color = Color(0xFFF3AF2A)),
            createDarkOnlyThemeColor(color = Color(0xFFCE1465)),
            createDarkOnlyThemeColor(color = Color(0xFFA716F7)),
            createDarkOnlyThemeColor(color = Color(0xFF196DEA)),
        )
    )

    /**
     * The default blends white at 0.87 alpha over the base colour. Over pure black this gives an
     * opaque grey of about 222 per channel.
     */
    internal fun darkColorPair(
        color: Color,
        contentColor: Color = Color.White.copy(alpha = 0.87f).compositeOver(color),
    ): WolfThemedColor.ThemeColors =
        ThemeColorsImpl(
            color = color,
            contentColor = contentColor,
        )

    /**
     * The default blends black at 0.87 alpha, so over pure white the content colour is an opaque
     * grey of about 33 per channel.
     */
    internal fun lightColorPair(
        color: Color,
        contentColor: Color = Color.Black.copy(alpha = 0.87f).compositeOver(color),
    ): WolfThemedColor.ThemeColors =
        ThemeColorsImpl(
            color = color,
            contentColor = contentColor,
        )

    internal fun createGradientList(
        colorList: List<WolfThemedColor>,
    ): GradientColorList = ListGradient(colorList)

    internal fun createGradient(
        startColor: WolfThemedColor,
        endColor: WolfThemedColor,
        steps: Int,
    ): GradientColorList = ColorGradientList(
        startColor = startColor,
        endColor = endColor,
        steps = steps,
    )

    /**
     * Because light defaults to dark, a call that passes only dark gives a colour that is the same
     * in both themes.
     */
    internal fun createThemeColor(
        dark: WolfThemedColor.ThemeColors,
        light: WolfThemedColor.ThemeColors = dark,
    ): WolfThemedColor =
        WolfThemedColorImpl(
            darkTheme = dark,
            lightTheme = light,
        )

    internal fun createThemeColorFromValues(
        darkColor: Color,
        lightColor: Color,
    ): WolfThemedColor = createThemeColor(
        dark = darkColorPair(color = darkColor),
        light = lightColorPair(color = lightColor)
    )

    internal fun createDarkOnlyThemeColor(color: Color) =
        createThemeColor(dark = darkColorPair(color = color))

}
