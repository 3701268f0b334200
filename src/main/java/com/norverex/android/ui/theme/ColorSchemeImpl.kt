package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The plain holder of one theme scheme's colours, one per Material role, that
 * WolfThemeColor.createColorScheme builds.
 */
internal data class ColorSchemeImpl(
    override val primary: Color,
    override val onPrimary: Color,
    override val primaryContainer: Color,
    override val onPrimaryContainer: Color,
    override val inversePrimary: Color,
    override val secondary: Color,
    override val onSecondary: Color,
    override val secondaryContainer: Color,
    override val onSecondaryContainer: Color,
    override val tertiary: Color,
    override val onTertiary: Color,
    override val tertiaryContainer: Color,
    override val onTertiaryContainer: Color,
    override val background: Color,
    override val onBackground: Color,
    override val surface: Color,
    override val onSurface: Color,
    override val surfaceVariant: Color,
    override val onSurfaceVariant: Color,
    override val surfaceTint: Color,
    override val inverseSurface: Color,
    override val inverseOnSurface: Color,
    override val error: Color,
    override val onError: Color,
    override val errorContainer: Color,
    override val onErrorContainer: Color,
    override val outline: Color,
    override val outlineVariant: Color,
    override val scrim: Color,
    override val surfaceBright: Color,
    override val surfaceDim: Color,
    override val surfaceContainer: Color,
    override val surfaceContainerHigh: Color,
    override val surfaceContainerHighest: Color,
    override val surfaceContainerLow: Color,
    override val surfaceContainerLowest: Color,
) : WolfThemeColor.ThemeColorScheme
