/*
 * Translates a theme colour role into a concrete Color by reading the matching property of a
 * Material 3 ColorScheme, and pairs a role's colour with the colour of its onColor role.
 * colorFromToken is the single mapping, and colorPairFromToken calls it twice. The two extension
 * properties supply MaterialTheme.colorScheme as the receiver, so callers inside a composition get
 * values from whichever scheme the nearest MaterialTheme provides. Every entry point is
 * @Composable, so it can only be called from composable code.
 */
package com.norverex.android.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each role returns the ColorScheme property of the same name, read from the receiver. The result
 * therefore depends only on which scheme the call is made on. Being infix lets callers write
 * scheme colorFromToken role, as the properties below do.
 */
@Composable
infix fun ColorScheme.colorFromToken(token: WolfThemeColor.ColorRole): Color {
    // The when is an expression with no else branch, so it must be exhaustive. Adding a role to
    // WolfThemeColor.ColorRole stops compilation here until a branch for it is written.
    return when (token) {
        WolfThemeColor.ColorRole.Primary -> primary
        WolfThemeColor.ColorRole.OnPrimary -> onPrimary
        WolfThemeColor.ColorRole.PrimaryContainer -> primaryContainer
        WolfThemeColor.ColorRole.OnPrimaryContainer -> onPrimaryContainer
        WolfThemeColor.ColorRole.InversePrimary -> inversePrimary
        WolfThemeColor.ColorRole.Secondary -> secondary
        WolfThemeColor.ColorRole.OnSecondary -> onSecondary
        WolfThemeColor.ColorRole.SecondaryContainer -> secondaryContainer
        WolfThemeColor.ColorRole.OnSecondaryContainer -> onSecondaryContainer
        WolfThemeColor.ColorRole.Tertiary -> tertiary
        WolfThemeColor.ColorRole.OnTertiary -> onTertiary
        WolfThemeColor.ColorRole.TertiaryContainer -> tertiaryContainer
        WolfThemeColor.ColorRole.OnTertiaryContainer -> onTertiaryContainer
        WolfThemeColor.ColorRole.Background -> background
        WolfThemeColor.ColorRole.OnBackground -> onBackground
        WolfThemeColor.ColorRole.Surface -> surface
        WolfThemeColor.ColorRole.OnSurface -> onSurface
        WolfThemeColor.ColorRole.SurfaceVariant -> surfaceVariant
        WolfThemeColor.ColorRole.OnSurfaceVariant -> onSurfaceVariant
        WolfThemeColor.ColorRole.SurfaceTint -> surfaceTint
        WolfThemeColor.ColorRole.InverseSurface -> inverseSurface
        WolfThemeColor.ColorRole.InverseOnSurface -> inverseOnSurface
        WolfThemeColor.ColorRole.Error -> error
        WolfThemeColor.ColorRole.OnError -> onError
        WolfThemeColor.ColorRole.ErrorContainer -> errorContainer
        WolfThemeColor.ColorRole.OnErrorContainer -> onErrorContainer
        WolfThemeColor.ColorRole.Outline -> outline
        WolfThemeColor.ColorRole.OutlineVariant -> outlineVariant
        WolfThemeColor.ColorRole.Scrim -> scrim
        WolfThemeColor.ColorRole.SurfaceBright -> surfaceBright
        WolfThemeColor.ColorRole.SurfaceDim -> surfaceDim
        WolfThemeColor.ColorRole.SurfaceContainer -> surfaceContainer
        WolfThemeColor.ColorRole.SurfaceContainerHigh -> surfaceContainerHigh
        WolfThemeColor.ColorRole.SurfaceContainerHighest -> surfaceContainerHighest
        WolfThemeColor.ColorRole.SurfaceContainerLow -> surfaceContainerLow
        WolfThemeColor.ColorRole.SurfaceContainerLowest -> surfaceContainerLowest
    }
}

@Composable
infix fun ColorScheme.colorPairFromToken(token: WolfThemeColor.ColorRole): ColorPair {
    // The first colour is the role's own. The second comes from the same mapping applied to
    // token.onColor, so for Primary the pair is primary followed by whatever colour
    // Primary.onColor maps to, both taken from one receiver scheme.
    return colorFromToken(token) and colorFromToken(token.onColor)
}

/**
 * Reads MaterialTheme.colorScheme at the call site, so the pair follows the nearest enclosing
 * MaterialTheme and readers get new colours when that scheme changes.
 */
val WolfThemeColor.ColorRole.colorPair: ColorPair @Composable get() = MaterialTheme.colorScheme colorPairFromToken this

/**
 * Single-colour counterpart of colorPair, resolved against the same current scheme.
 */
val WolfThemeColor.ColorRole.value: Color @Composable get() = MaterialTheme.colorScheme colorFromToken this
