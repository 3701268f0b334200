/*
 * Pairs a dark and a light ThemeColorScheme, and turns each into a Material 3 ColorScheme whenever
 * a WolfThemeColor is constructed. ThemeColorScheme declares 36 colour slots. ColorRole names the
 * same 36 slots in the same order, and its onColor maps each slot to the slot drawn over it. The
 * companion object builds two ready-made themes, standard and expressive, from literal colours in
 * its init block, sends every scheme through createColorScheme, and makes expressive the default.
 */
package com.norverex.android.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Only dark and light are constructor properties, so only they take part in equals, hashCode,
 * toString, component functions and copy. The two Material schemes are plain body properties,
 * computed again for every instance (each copy included) from the values the two schemes return at
 * construction time.
 */
data class WolfThemeColor(
    val dark: ThemeColorScheme,
    val light: ThemeColorScheme,
) {

    /**
     * Built once per instance by reading every slot of dark into darkColorScheme. All 36 arguments
     * are named, so their order here does not matter. Dropping one would compile, but Material's
     * own default for that slot would replace the Wolf colour, because every darkColorScheme
     * parameter has a default.
     */
    val darkMaterialScheme = darkColorScheme(
        primary = dark.primary,
        onPrimary = dark.onPrimary,
        primaryContainer = dark.primaryContainer,
        onPrimaryContainer = dark.onPrimaryContainer,
        inversePrimary = dark.inversePrimary,
        secondary = dark.secondary,
        onSecondary = dark.onSecondary,
        secondaryContainer = dark.secondaryContainer,
        onSecondaryContainer = dark.onSecondaryContainer,
        tertiary = dark.tertiary,
        onTertiary = dark.onTertiary,
        tertiaryContainer = dark.tertiaryContainer,
        onTertiaryContainer = dark.onTertiaryContainer,
        background = dark.background,
        onBackground = dark.onBackground,
        surface = dark.surface,
        onSurface = dark.onSurface,
        surfaceVariant = dark.surfaceVariant,
        onSurfaceVariant = dark.onSurfaceVariant,
        surfaceTint = dark.surfaceTint,
        inverseSurface = dark.inverseSurface,
        inverseOnSurface = dark.inverseOnSurface,
        error = dark.error,
        onError = dark.onError,
        errorContainer = dark.errorContainer,
        onErrorContainer = dark.onErrorContainer,
        outline = dark.outline,
        outlineVariant = dark.outlineVariant,
        scrim = dark.scrim,
        surfaceBright = dark.surfaceBright,
        surfaceDim = dark.surfaceDim,
        surfaceContainer = dark.surfaceContainer,
        surfaceContainerHigh = dark.surfaceContainerHigh,
        surfaceContainerHighest = dark.surfaceContainerHighest,
        surfaceContainerLowest = dark.surfaceContainerLowest,
        surfaceContainerLow = dark.surfaceContainerLow,
    )

    /**
     * Works like darkMaterialScheme but uses lightColorScheme and the light scheme. Neither call
     * reads the interface generically, so a slot added to ThemeColorScheme must be added by hand
     * to both calls and to createColorScheme.
     */
    val lightMaterialScheme = lightColorScheme(
        primary = light.primary,
        onPrimary = light.onPrimary,
        primaryContainer = light.primaryContainer,
        onPrimaryContainer = light.onPrimaryContainer,
        inversePrimary = light.inversePrimary,
        secondary = light.secondary,
        onSecondary = light.onSecondary,
        secondaryContainer = light.secondaryContainer,
        onSecondaryContainer = light.onSecondaryContainer,
        tertiary = light.tertiary,
        onTertiary = light.onTertiary,
        tertiaryContainer = light.tertiaryContainer,
        onTertiaryContainer = light.onTertiaryContainer,
        background = light.background,
        onBackground = light.onBackground,
        surface = light.surface,
        onSurface = light.onSurface,
        surfaceVariant = light.surfaceVariant,
        onSurfaceVariant = light.onSurfaceVariant,
        surfaceTint = light.surfaceTint,
        inverseSurface = light.inverseSurface,
        inverseOnSurface = light.inverseOnSurface,
        error = light.error,
        onError = light.onError,
        errorContainer = light.errorContainer,
        onErrorContainer = light.onErrorContainer,
        outline = light.outline,
        outlineVariant = light.outlineVariant,
        scrim = light.scrim,
        surfaceBright = light.surfaceBright,
        surfaceDim = light.surfaceDim,
        surfaceContainer = light.surfaceContainer,
        surfaceContainerHigh = light.surfaceContainerHigh,
        surfaceContainerHighest = light.surfaceContainerHighest,
        surfaceContainerLowest = light.surfaceContainerLowest,
        surfaceContainerLow = light.surfaceContainerLow,
    )

    /**
     * A read-only set of 36 colours, one for each ColorRole entry, named after the matching
     * Material ColorScheme parameter. createColorScheme in the companion is the shown way to get
     * an instance.
     */
    interface ThemeColorScheme {

        // The primary group, including inversePrimary. ColorRole.onColor pairs inversePrimary with
        // Surface rather than with an on-colour of its own.
        val primary: Color
        val onPrimary: Color
        val primaryContainer: Color
        val onPrimaryContainer: Color
        val inversePrimary: Color

        // The secondary and tertiary groups each follow the same four-slot pattern: base colour,
        // its on-colour, container, and on-container.
        val secondary: Color
        val onSecondary: Color
        val secondaryContainer: Color
        val onSecondaryContainer: Color

        val tertiary: Color
        val onTertiary: Color
        val tertiaryContainer: Color
        val onTertiaryContainer: Color

        // onBackground is also the slot that ColorRole.onColor assigns to both outline slots.
        val background: Color
        val onBackground: Color

        // The surface group, including surfaceTint. ColorRole.onColor pairs surfaceTint with
        // OnPrimary rather than with a surface slot.
        val surface: Color
        val onSurface: Color
        val surfaceVariant: Color
        val onSurfaceVariant: Color
        val surfaceTint: Color
        val inverseSurface: Color
        val inverseOnSurface: Color

        val error: Color
        val onError: Color
        val errorContainer: Color
        val onErrorContainer: Color

        // The outline, scrim, brightness and container slots. Each shipped scheme sets the five
        // container tiers as literal values rather than deriving them from surface.
        val outline: Color
        val outlineVariant: Color
        val scrim: Color
        val surfaceBright: Color
        val surfaceDim: Color
        val surfaceContainer: Color
        val surfaceContainerHigh: Color
        val surfaceContainerHighest: Color
        val surfaceContainerLow: Color
        val surfaceContainerLowest: Color
    }

    /**
     * Has one entry per ThemeColorScheme property, in the same declaration order, so ordinal i
     * names the i-th declared slot. onColor uses when as an expression over this enum, so a new
     * entry will not compile until it has a case there.
     */
    enum class ColorRole {
        Primary,
        OnPrimary,
        PrimaryContainer,
        OnPrimaryContainer,
        InversePrimary,

        Secondary,
        OnSecondary,
        SecondaryContainer,
        OnSecondaryContainer,

        Tertiary,
        OnTertiary,
        TertiaryContainer,
        OnTertiaryContainer,

        Background,
        OnBackground,

        Surface,
        OnSurface,
        SurfaceVariant,
        OnSurfaceVariant,
        SurfaceTint,
        InverseSurface,
        InverseOnSurface,

        Error,
        OnError,
        ErrorContainer,
        OnErrorContainer,

        Outline,
        OutlineVariant,
        Scrim,
        SurfaceBright,
        SurfaceDim,
        SurfaceContainer,
        SurfaceContainerHigh,
        SurfaceContainerHighest,
        SurfaceContainerLow,
        SurfaceContainerLowest,
        ;

        // The role whose colour is drawn on top of this one
        val onColor: ColorRole
            get() = when (this) {
                // Each base role and its On role point at each other, so for these pairs onColor
                // applied twice returns the starting role; for example, Primary.onColor.onColor is
                // Primary.
                Primary -> OnPrimary
                OnPrimary -> Primary
                PrimaryContainer -> OnPrimaryContainer
                OnPrimaryContainer -> PrimaryContainer
                // This mapping is one-way. Surface.onColor is OnSurface, not InversePrimary, so
                // InversePrimary.onColor.onColor gives OnSurface.
                InversePrimary -> Surface
                Secondary -> OnSecondary
                OnSecondary -> Secondary
                SecondaryContainer -> OnSecondaryContainer
                OnSecondaryContainer -> SecondaryContainer
                Tertiary -> OnTertiary
                OnTertiary -> Tertiary
                TertiaryContainer -> OnTertiaryContainer
                OnTertiaryContainer -> TertiaryContainer
                Background -> OnBackground
                OnBackground -> Background
                Surface -> OnSurface
                OnSurface -> Surface
                SurfaceVariant -> OnSurfaceVariant
                OnSurfaceVariant -> SurfaceVariant
                // SurfaceTint borrows OnPrimary, whose own partner is Primary, so following
                // onColor from SurfaceTint runs SurfaceTint, OnPrimary, Primary, OnPrimary.
                SurfaceTint -> OnPrimary
                InverseSurface -> InverseOnSurface
                InverseOnSurface -> InverseSurface
                Error -> OnError
                OnError -> Error
                ErrorContainer -> OnErrorContainer
                OnErrorContainer -> ErrorContainer
                // Outline and OutlineVariant both map to OnBackground, which maps back to
                // Background, so onColor is not one-to-one. Outline.onColor.onColor is Background.
                Outline -> OnBackground
                OutlineVariant -> OnBackground
                // Scrim starts the longest chain in this table: Scrim, InversePrimary, Surface,
                // OnSurface, then back to Surface. No other role maps to Scrim.
                Scrim -> InversePrimary
                // All seven brightness and container tiers map to OnSurface, which maps back to
                // Surface. No role maps to any of these seven, so onColor never yields them.
                SurfaceBright -> OnSurface
                SurfaceDim -> OnSurface
                SurfaceContainer -> OnSurface
                SurfaceContainerHigh -> OnSurface
                SurfaceContainerHighest -> OnSurface
                SurfaceContainerLow -> OnSurface
                SurfaceContainerLowest -> OnSurface
            }
    }

    /**
     * Its three vals have no initialisers, so each must be assigned exactly once in init; Kotlin
     * checks this at compile time and rejects a missed or repeated assignment.
     */
    companion object {

        /**
         * Refers to the same instance as expressiveTheme rather than a copy, so both equality and
         * identity comparisons with expressiveTheme succeed.
         */
        val defaultTheme: WolfThemeColor

        /**
         * Built in init from standardDark and standardLight; expressiveTheme below is built the
         * same way from the expressive schemes.
         */
        val standardTheme: WolfThemeColor
        val expressiveTheme: WolfThemeColor

        /**
         * The colours are locals, visible only inside this block. Each group of 36 goes to
         * createColorScheme to make one scheme, and the four schemes are paired into two themes at
         * the end. Companion init runs once, the first time the companion is accessed.
         */
        init {
            // Standard dark palette. Here surfaceDim has the same value as surface, and
            // outlineVariant the same value as surfaceVariant.
            val standardDarkPrimary = Color(0xFFD6BAFF)
            val standardDarkOnPrimary = Color(0xFF440088)
            val standardDarkPrimaryContainer = Color(0xFF5C289E)
            val standardDarkOnPrimaryContainer = Color(0xFFECDCFF)
            val standardDarkSecondary = Color(0xFFC8C3DF)
            val standardDarkOnSecondary = Color(0xFF302E44)
            val standardDarkSecondaryContainer = Color(0xFF46445B)
            val standardDarkOnSecondaryContainer = Color(0xFFE4DFFC)
            val standardDarkTertiary = Color(0xFF6ADCA3)
            val standardDarkOnTertiary = Color(0xFF003823)
            val standardDarkTertiaryContainer = Color(0xFF005236)
            val standardDarkOnTertiaryContainer = Color(0xFF86F7DA)
            val standardDarkError = Color(0xFFFFB4A9)
            val standardDarkOnError = Color(0xFF680003)
            val standardDarkErrorContainer = Color(0xFF930006)
            val standardDarkOnErrorContainer = Color(0xFFFFDAD4)
            // Background and surface hold different values in this scheme, unlike the expressive
            // dark scheme, where both share one value.
            val standardDarkBackground = Color(0xFF121212)
            val standardDarkOnBackground = Color(0xFFFEFEFE)
            val standardDarkSurface = Color(0xFF251836)
            val standardDarkOnSurface = Color(0xFFEDDCFF)
            val standardDarkSurfaceVariant = Color(0xFF4F4062)
            val standardDarkOnSurfaceVariant = Color(0xFFD2BFE7)
            val standardDarkOutline = Color(0xFF9B89B0)
            val standardDarkOutlineVariant = Color(0xFF4F4062)
            val standardDarkScrim = Color(0xFF000000)
            val standardDarkInverseSurface = Color(0xFFFFFFFF)
            val standardDarkInverseOnSurface = Color(0xFF212121)
            val standardDarkInversePrimary = Color(0xFF7543B8)
            val standardDarkSurfaceTint = Color(0xFFD2BCFD)
            val standardDarkSurfaceDim = Color(0xFF251836)
            val standardDarkSurfaceBright = Color(0xFF413353)
            // The container tiers rise from Lowest to Highest in every channel, from 0xFF211633 up
            // to 0xFF493C5C. Lowest sits below surface in every channel, and Low and above sit
            // above it.
            val standardDarkSurfaceContainerLowest = Color(0xFF211633)
            val standardDarkSurfaceContainerLow = Color(0xFF2E2240)
            val standardDarkSurfaceContainer = Color(0xFF332645)
            val standardDarkSurfaceContainerHigh = Color(0xFF3E3150)
            val standardDarkSurfaceContainerHighest = Color(0xFF493C5C)
            // Every argument is a Color, so putting the wrong local in a slot would still compile.
            // Each slot must get the local with the matching name.
            val standardDark: ThemeColorScheme = createColorScheme(
                primary = standardDarkPrimary,
                onPrimary = standardDarkOnPrimary,
                primaryContainer = standardDarkPrimaryContainer,
                onPrimaryContainer = standardDarkOnPrimaryContainer,
                inversePrimary = standardDarkInversePrimary,
                secondary = standardDarkSecondary,
                onSecondary = standardDarkOnSecondary,
                secondaryContainer = standardDarkSecondaryContainer,
                onSecondaryContainer = standardDarkOnSecondaryContainer,
                tertiary = standardDarkTertiary,
                onTertiary = standardDarkOnTertiary,
                tertiaryContainer = standardDarkTertiaryContainer,
                onTertiaryContainer = standardDarkOnTertiaryContainer,
                background = standardDarkBackground,
                onBackground = standardDarkOnBackground,
                surface = standardDarkSurface,
                onSurface = standardDarkOnSurface,
                surfaceVariant = standardDarkSurfaceVariant,
                onSurfaceVariant = standardDarkOnSurfaceVariant,
                surfaceTint = standardDarkSurfaceTint,
                inverseSurface = standardDarkInverseSurface,
                inverseOnSurface = standardDarkInverseOnSurface,
                error = standardDarkError,
                onError = standardDarkOnError,
                errorContainer = standardDarkErrorContainer,
                onErrorContainer = standardDarkOnErrorContainer,
                outline = standardDarkOutline,
                outlineVariant = standardDarkOutlineVariant,
                scrim = standardDarkScrim,
                surfaceBright = standardDarkSurfaceBright,
                surfaceDim = standardDarkSurfaceDim,
                surfaceContainer = standardDarkSurfaceContainer,
                surfaceContainerHigh = standardDarkSurfaceContainerHigh,
                surfaceContainerHighest = standardDarkSurfaceContainerHighest,
                surfaceContainerLow = standardDarkSurfaceContainerLow,
                surfaceContainerLowest = standardDarkSurfaceContainerLowest,
            )

            // Standard light palette. expressiveLight below repeats its primary, onPrimary,
            // primaryContainer and onPrimaryContainer values exactly.
            val standardLightPrimary = Color(0xFF0075E8)
            val standardLightOnPrimary = Color(0xFFFFFFFF)
            val standardLightPrimaryContainer = Color(0xFFD6E3FF)
            val standardLightOnPrimaryContainer = Color(0xFF001B3F)
            val standardLightSecondary = Color(0xFF505F76)
            val standardLightOnSecondary = Color(0xFFFFFFFF)
            val standardLightSecondaryContainer = Color(0xFFD4E3FF)
            val standardLightOnSecondaryContainer = Color(0xFF0C1C30)
            val standardLightTertiary = Color(0xFF0C1C30)
            val standardLightOnTertiary = Color(0xFFFFFFFF)
            val standardLightTertiaryContainer = Color(0xFF87F8BD)
            val standardLightOnTertiaryContainer = Color(0xFF002111)
            val standardLightError = Color(0xFFBA1B1B)
            val standardLightOnError = Color(0xFFFFFFFF)
            val standardLightErrorContainer = Color(0xFFFFDAD4)
            val standardLightOnErrorContainer = Color(0xFF410001)
            val standardLightBackground = Color(0xFFF9F9FB)
            val standardLightOnBackground = Color(0xFF191B1D)
            val standardLightSurface = Color(0xFFF8F9FC)
            val standardLightOnSurface = Color(0xFF191B1D)
            val standardLightSurfaceVariant = Color(0xFFE2E2E2)
            val standardLightOnSurfaceVariant = Color(0xFF474747)
            val standardLightOutline = Color(0xFF757778)
            val standardLightOutlineVariant = Color(0xFFC5C7C8)
            val standardLightScrim = Color(0xFF000000)
            val standardLightInverseSurface = Color(0xFF303033)
            val standardLightInverseOnSurface = Color(0xFFF0F1F3)
            val standardLightInversePrimary = Color(0xFFABC7FF)
            val standardLightSurfaceTint = Color(0xFF68548E)
            val standardLightSurfaceDim = Color(0xFFD8DADB)
            val standardLightSurfaceBright = Color(0xFFF8F9FC)
            // The Lowest and Low container tiers are both opaque white. Container, High and
            // Highest then step down from 0xFFEDEEF0 to 0xFFE1E2E4.
            val standardLightSurfaceContainerLowest = Color(0xFFFFFFFF)
            val standardLightSurfaceContainerLow = Color(0xFFFFFFFF)
            val standardLightSurfaceContainer = Color(0xFFEDEEF0)
            val standardLightSurfaceContainerHigh = Color(0xFFE7E8EA)
            val standardLightSurfaceContainerHighest = Color(0xFFE1E2E4)
            // Built the same way as standardDark. The two are joined into standardTheme near the
            // end of init.
            val standardLight: ThemeColorScheme = createColorScheme(
                primary = standardLightPrimary,
                onPrimary = standardLightOnPrimary,
                primaryContainer = standardLightPrimaryContainer,
                onPrimaryContainer = standardLightOnPrimaryContainer,
                inversePrimary = standardLightInversePrimary,
                secondary = standardLightSecondary,
                onSecondary = standardLightOnSecondary,
                secondaryContainer = standardLightSecondaryContainer,
                onSecondaryContainer = standardLightOnSecondaryContainer,
                tertiary = standardLightTertiary,
                onTertiary = standardLightOnTertiary,
                tertiaryContainer = standardLightTertiaryContainer,
                onTertiaryContainer = standardLightOnTertiaryContainer,
                background = standardLightBackground,
                onBackground = standardLightOnBackground,
                surface = standardLightSurface,
                onSurface = standardLightOnSurface,
                surfaceVariant = standardLightSurfaceVariant,
                onSurfaceVariant = standardLightOnSurfaceVariant,
                surfaceTint = standardLightSurfaceTint,
                inverseSurface = standardLightInverseSurface,
                inverseOnSurface = standardLightInverseOnSurface,
                error = standardLightError,
                onError = standardLightOnError,
                errorContainer = standardLightErrorContainer,
                onErrorContainer = standardLightOnErrorContainer,
                outline = standardLightOutline,
                outlineVariant = standardLightOutlineVariant,
                scrim = standardLightScrim,
                surfaceBright = standardLightSurfaceBright,
                surfaceDim = standardLightSurfaceDim,
                surfaceContainer = standardLightSurfaceContainer,
                surfaceContainerHigh = standardLightSurfaceContainerHigh,
                surfaceContainerHighest = standardLightSurfaceContainerHighest,
                surfaceContainerLow = standardLightSurfaceContainerLow,
                surfaceContainerLowest = standardLightSurfaceContainerLowest,
            )

            // Expressive dark palette. Background, surface and surfaceDim share one value, and
            // surfaceBright equals surfaceContainerHigh.
            val expressiveDarkPrimary = Color(0xFFFFE292)
            val expressiveDarkOnPrimary = Color(0xFF2A1A03)
            val expressiveDarkPrimaryContainer = Color(0xFFFCBF05)
            val expressiveDarkOnPrimaryContainer = Color(0xFF241C0C)
            val expressiveDarkSecondary = Color(0xFFD0D0D0)
            val expressiveDarkOnSecondary = Color(0xFF3E3E3E)
            val expressiveDarkSecondaryContainer = Color(0xFF555555)
            val expressiveDarkOnSecondaryContainer = Color(0xFFFFFFFF)
            val expressiveDarkTertiary = Color(0xFFE2E4FC)
            val expressiveDarkOnTertiary = Color(0xFF2D1661)
            val expressiveDarkTertiaryContainer = Color(0xFF7F4DC9)
            val expressiveDarkOnTertiaryContainer = Color(0xFFFAF5FF)
            val expressiveDarkError = Color(0xFFFFB4A9)
            val expressiveDarkOnError = Color(0xFF690003)
            val expressiveDarkErrorContainer = Color(0xFF930006)
            val expressiveDarkOnErrorContainer = Color(0xFFFFDAD4)
            val expressiveDarkBackground = Color(0xFF212121)
            val expressiveDarkOnBackground = Color(0xFFFFFFFF)
            val expressiveDarkSurface = Color(0xFF212121)
            val expressiveDarkOnSurface = Color(0xFFFFFFFF)
            val expressiveDarkSurfaceVariant = Color(0xFF333333)
            val expressiveDarkOnSurfaceVariant = Color(0xFFEFEFEF)
            val expressiveDarkOutline = Color(0xFF474747)
            val expressiveDarkOutlineVariant = Color(0xFF333333)
            val expressiveDarkScrim = Color(0xFF000000)
            val expressiveDarkInverseSurface = Color(0xFFFFFFFF)
            val expressiveDarkInverseOnSurface = Color(0xFF434343)
            val expressiveDarkInversePrimary = Color(0xFFFABD00)
            val expressiveDarkSurfaceTint = Color(0xFFFFFFFF)
            val expressiveDarkSurfaceDim = Color(0xFF212121)
            val expressiveDarkSurfaceBright = Color(0xFF383939)
            // The container tiers rise from 0xFF1D1E1E at Lowest to 0xFF444545 at Highest. Lowest
            // sits below surface in every channel, while Low and above sit above it.
            val expressiveDarkSurfaceContainerLowest = Color(0xFF1D1E1E)

            val expressiveDarkSurfaceContainerLow = Color(0xFF292A2A)
            val expressiveDarkSurfaceContainer = Color(0xFF2D2E2E)
            val expressiveDarkSurfaceContainerHigh = Color(0xFF383939)
            val expressiveDarkSurfaceContainerHighest = Color(0xFF444545)
            // Same construction as standardDark. Together with expressiveLight it makes up
            // expressiveTheme, which is also the default.
            val expressiveDark: ThemeColorScheme = createColorScheme(
                primary = expressiveDarkPrimary,
                onPrimary = expressiveDarkOnPrimary,
                primaryContainer = expressiveDarkPrimaryContainer,
                onPrimaryContainer = expressiveDarkOnPrimaryContainer,
                inversePrimary = expressiveDarkInversePrimary,
                secondary = expressiveDarkSecondary,
                onSecondary = expressiveDarkOnSecondary,
                secondaryContainer = expressiveDarkSecondaryContainer,
                onSecondaryContainer = expressiveDarkOnSecondaryContainer,
                tertiary = expressiveDarkTertiary,
                onTertiary = expressiveDarkOnTertiary,
                tertiaryContainer = expressiveDarkTertiaryContainer,
                onTertiaryContainer = expressiveDarkOnTertiaryContainer,
                background = expressiveDarkBackground,
                onBackground = expressiveDarkOnBackground,
                surface = expressiveDarkSurface,
                onSurface = expressiveDarkOnSurface,
                surfaceVariant = expressiveDarkSurfaceVariant,
                onSurfaceVariant = expressiveDarkOnSurfaceVariant,
                surfaceTint = expressiveDarkSurfaceTint,
                inverseSurface = expressiveDarkInverseSurface,
                inverseOnSurface = expressiveDarkInverseOnSurface,
                error = expressiveDarkError,
                onError = expressiveDarkOnError,
                errorContainer = expressiveDarkErrorContainer,
                onErrorContainer = expressiveDarkOnErrorContainer,
                outline = expressiveDarkOutline,
                outlineVariant = expressiveDarkOutlineVariant,
                scrim = expressiveDarkScrim,
                surfaceBright = expressiveDarkSurfaceBright,
                surfaceDim = expressiveDarkSurfaceDim,
                surfaceContainer = expressiveDarkSurfaceContainer,
                surfaceContainerHigh = expressiveDarkSurfaceContainerHigh,
                surfaceContainerHighest = expressiveDarkSurfaceContainerHighest,
                surfaceContainerLow = expressiveDarkSurfaceContainerLow,
                surfaceContainerLowest = expressiveDarkSurfaceContainerLowest,
            )

            // Expressive light palette. Background, surface and surfaceBright share one value, and
            // the primary group's first four slots match standardLight.
            val expressiveLightPrimary = Color(0xFF0075E8)
            val expressiveLightOnPrimary = Color(0xFFFFFFFF)
            val expressiveLightPrimaryContainer = Color(0xFFD6E3FF)
            val expressiveLightOnPrimaryContainer = Color(0xFF001B3F)
            val expressiveLightSecondary = Color(0xFF535353)
            val expressiveLightOnSecondary = Color(0xFFFFFFFF)
            val expressiveLightSecondaryContainer = Color(0xFFDCDCDC)
            val expressiveLightOnSecondaryContainer = Color(0xFF393939)
            val expressiveLightTertiary = Color(0xFF7441BE)
            val expressiveLightOnTertiary = Color(0xFFFAF5FF)
            val expressiveLightTertiaryContainer = Color(0xFFEEDCFF)
            val expressiveLightOnTertiaryContainer = Color(0xFF270057)
            val expressiveLightError = Color(0xFFBA1B1B)
            val expressiveLightOnError = Color(0xFFFFFFFF)
            val expressiveLightErrorContainer = Color(0xFFFFDAD4)
            val expressiveLightOnErrorContainer = Color(0xFF410001)
            val expressiveLightBackground = Color(0xFFF9F9F9)
            val expressiveLightOnBackground = Color(0xFF121212)
            val expressiveLightSurface = Color(0xFFF9F9F9)
            val expressiveLightOnSurface = Color(0xFF121212)
            val expressiveLightSurfaceVariant = Color(0xFFCCCCCC)
            val expressiveLightOnSurfaceVariant = Color(0xFF333333)
            val expressiveLightOutline = Color(0xFF8D8D8D)
            val expressiveLightOutlineVariant = Color(0xFFC4C6D0)
            val expressiveLightScrim = Color(0xFF000000)
            val expressiveLightInverseSurface = Color(0xFF303033)
            val expressiveLightInverseOnSurface = Color(0xFFF2F0F5)
            val expressiveLightInversePrimary = Color(0xFFAAC7FF)
            val expressiveLightSurfaceTint = Color(0xFF121212)
            val expressiveLightSurfaceDim = Color(0xFFDADADA)
            val expressiveLightSurfaceBright = Color(0xFFF9F9F9)
            // The container tiers step down from opaque white at Lowest to 0xFFE2E2E2 at Highest.
            // Lowest is the brightest of all the surface-related slots.
            val expressiveLightSurfaceContainerLowest = Color(0xFFFFFFFF)
            val expressiveLightSurfaceContainerLow = Color(0xFFF3F3F3)
            val expressiveLightSurfaceContainer = Color(0xFFEEEEEE)
            val expressiveLightSurfaceContainerHigh = Color(0xFFE8E8E8)
            val expressiveLightSurfaceContainerHighest = Color(0xFFE2E2E2)
            val expressiveLight: ThemeColorScheme = createColorScheme(
                primary = expressiveLightPrimary,
                onPrimary = expressiveLightOnPrimary,
                primaryContainer = expressiveLightPrimaryContainer,
                onPrimaryContainer = expressiveLightOnPrimaryContainer,
                inversePrimary = expressiveLightInversePrimary,
                secondary = expressiveLightSecondary,
                onSecondary = expressiveLightOnSecondary,
                secondaryContainer = expressiveLightSecondaryContainer,
                onSecondaryContainer = expressiveLightOnSecondaryContainer,
                tertiary = expressiveLightTertiary,
                onTertiary = expressiveLightOnTertiary,
                tertiaryContainer = expressiveLightTertiaryContainer,
                onTertiaryContainer = expressiveLightOnTertiaryContainer,
                background = expressiveLightBackground,
                onBackground = expressiveLightOnBackground,
                surface = expressiveLightSurface,
                onSurface = expressiveLightOnSurface,
                surfaceVariant = expressiveLightSurfaceVariant,
                onSurfaceVariant = expressiveLightOnSurfaceVariant,
                surfaceTint = expressiveLightSurfaceTint,
                inverseSurface = expressiveLightInverseSurface,
                inverseOnSurface = expressiveLightInverseOnSurface,
                error = expressiveLightError,
                onError = expressiveLightOnError,
                errorContainer = expressiveLightErrorContainer,
                onErrorContainer = expressiveLightOnErrorContainer,
                outline = expressiveLightOutline,
                outlineVariant = expressiveLightOutlineVariant,
                scrim = expressiveLightScrim,
                surfaceBright = expressiveLightSurfaceBright,
                surfaceDim = expressiveLightSurfaceDim,
                surfaceContainer = expressiveLightSurfaceContainer,
                surfaceContainerHigh = expressiveLightSurfaceContainerHigh,
                surfaceContainerHighest = expressiveLightSurfaceContainerHighest,
                surfaceContainerLow = expressiveLightSurfaceContainerLow,
                surfaceContainerLowest = expressiveLightSurfaceContainerLowest,
            )

            // Each theme takes the dark and light schemes that share its prefix. Constructing it
            // here runs its two Material scheme builders, so that work happens once, during
            // companion initialisation.
            this.standardTheme = WolfThemeColor(
                dark = standardDark,
                light = standardLight,
            )

            this.expressiveTheme = WolfThemeColor(
                dark = expressiveDark,
                light = expressiveLight,
            )

            // Must stay after the assignment of expressiveTheme, because Kotlin rejects reading a
            // companion val in init before it has been assigned. It stores the same reference, so
            // defaultTheme === expressiveTheme holds.
            this.defaultTheme = expressiveTheme
        }

        /**
         * Passes all 36 colours by name to ColorSchemeImpl and returns the result typed as
         * ThemeColorScheme. No parameter has a default, so every slot must be supplied. The
         * function is public, so code outside this class can build its own scheme and pair it into
         * a WolfThemeColor.
         */
        fun createColorScheme(
            primary: Color,
            onPrimary: Color,
            primaryContainer: Color,
            onPrimaryContainer: Color,
            inversePrimary: Color,
            secondary: Color,
            onSecondary: Color,
            secondaryContainer: Color,
            onSecondaryContainer: Color,
            tertiary: Color,
            onTertiary: Color,
            tertiaryContainer: Color,
            onTertiaryContainer: Color,
            background: Color,
            onBackground: Color,
            surface: Color,
            onSurface: Color,
            surfaceVariant: Color,
            onSurfaceVariant: Color,
            surfaceTint: Color,
            inverseSurface: Color,
            inverseOnSurface: Color,
            error: Color,
            onError: Color,
            errorContainer: Color,
            onErrorContainer: Color,
            outline: Color,
            outlineVariant: Color,
            scrim: Color,
            surfaceBright: Color,
            surfaceDim: Color,
            surfaceContainer: Color,
            surfaceContainerHigh: Color,
            surfaceContainerHighest: Color,
            surfaceContainerLow: Color,
            surfaceContainerLowest: Color,
        ): ThemeColorScheme = ColorSchemeImpl(
            primary = primary,
            onPrimary = onPrimary,
            primaryContainer = primaryContainer,
            onPrimaryContainer = onPrimaryContainer,
            inversePrimary = inversePrimary,
            secondary = secondary,
            onSecondary = onSecondary,
            secondaryContainer = secondaryContainer,
            onSecondaryContainer = onSecondaryContainer,
            tertiary = tertiary,
            onTertiary = onTertiary,
            tertiaryContainer = tertiaryContainer,
            onTertiaryContainer = onTertiaryContainer,
            background = background,
            onBackground = onBackground,
            surface = surface,
            onSurface = onSurface,
            surfaceVariant = surfaceVariant,
            onSurfaceVariant = onSurfaceVariant,
            surfaceTint = surfaceTint,
            inverseSurface = inverseSurface,
            inverseOnSurface = inverseOnSurface,
            error = error,
            onError = onError,
            errorContainer = errorContainer,
            onErrorContainer = onErrorContainer,
            outline = outline,
            outlineVariant = outlineVariant,
            scrim = scrim,
            surfaceBright = surfaceBright,
            surfaceDim = surfaceDim,
            surfaceContainer = surfaceContainer,
            surfaceContainerHigh = surfaceContainerHigh,
            surfaceContainerHighest = surfaceContainerHighest,
            surfaceContainerLow = surfaceContainerLow,
            surfaceContainerLowest = surfaceContainerLowest,
        )
    }
}
