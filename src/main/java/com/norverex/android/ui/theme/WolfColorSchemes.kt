/*
 * Defines four ready-made colour sets, each a WolfThemeColor holding a dark and a light
 * ColorScheme built with WolfThemeColor.createColorScheme from ARGB hex literals. Every role is
 * passed by name, so the order of arguments can differ between calls without effect. The two
 * greyscale sets differ in range: lightColors uses mid-dark greys in its dark scheme and light
 * greys in its light scheme. darkColors keeps its dark scheme near black and reuses
 * lightColors.dark for its light scheme. The two medium-contrast sets add coloured primary,
 * tertiary and error roles, and all four sets are built together when the object is first
 * accessed.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * As a Kotlin object, its properties are initialised once, in the order written, on first access,
 * and are then shared by every caller. Neither medium-contrast set reads another property, so
 * darkColors is the only one whose position matters.
 */
object WolfColorSchemes {

    /**
     * Both schemes are greys apart from the error roles. The dark scheme has background and
     * surface 0xFF111111 with 0xFFCCCCCC content, and the light scheme mirrors that with
     * 0xFFEEEEEE and 0xFF333333. In each scheme the container ramp moves 0x08 per channel: the
     * dark one rises 0x08, 0x10, 0x18, 0x20, 0x28 from Lowest to Highest, and the light one falls
     * 0xF8, 0xF0, 0xE8, 0xE0, 0xD8. The dark scheme's error value 0xFF884444 reappears as the
     * light scheme's onError and onErrorContainer.
     */
    val lightColors = WolfThemeColor(
        dark = WolfThemeColor.Companion.createColorScheme(
            primary = Color(0xFFCCCCCC),
            onPrimary = Color(0xFF333333),
            primaryContainer = Color(0xFF222222),
            onPrimaryContainer = Color(0xFF888888),

            secondary = Color(0xFFBBBBBB),
            onSecondary = Color(0xFF444444),
            secondaryContainer = Color(0xFF333333),
            onSecondaryContainer = Color(0xFF808080),

            tertiary = Color(0xFFAAAAAA),
            onTertiary = Color(0xFF555555),
            tertiaryContainer = Color(0xFF444444),
            onTertiaryContainer = Color(0xFF787878),

            error = Color(0xFF884444),
            onError = Color(0xFFFF8888),
            errorContainer = Color(0xFF996666),
            onErrorContainer = Color(0xFFFF8888),

            background = Color(0xFF111111),
            onBackground = Color(0xFFCCCCCC),
            surface = Color(0xFF111111),
            onSurface = Color(0xFFCCCCCC),
            surfaceVariant = Color(0xFF222222),
            onSurfaceVariant = Color(0xFF999999),

            outline = Color(0xFF333333),
            outlineVariant = Color(0xFF222222),
            scrim = Color(0xFF000000),
            inverseSurface = Color(0xFF888888),
            inverseOnSurface = Color(0xFF111111),
            inversePrimary = Color(0xFF333333),
            surfaceTint = Color(0xFFCCCCCC),
            surfaceBright = Color(0xFF222222),
            surfaceDim = Color(0xFF111111),
            surfaceContainer = Color(0xFF181818),
            surfaceContainerHigh = Color(0xFF202020),
            surfaceContainerHighest = Color(0xFF282828),
            surfaceContainerLow = Color(0xFF101010),
            surfaceContainerLowest = Color(0xFF080808)
        ),
        light = WolfThemeColor.Companion.createColorScheme(
            primary = Color(0xFF333333),
            onPrimary = Color(0xFF999999),
            primaryContainer = Color(0xFFDDDDDD),
            onPrimaryContainer = Color(0xFF787878),

            secondary = Color(0xFF444444),
            onSecondary = Color(0xFFAAAAAA),
            secondaryContainer = Color(0xFFCCCCCC),
            onSecondaryContainer = Color(0xFF808080),

            tertiary = Color(0xFF555555),
            onTertiary = Color(0xFFBBBBBB),
            tertiaryContainer = Color(0xFFBBBBBB),
            onTertiaryContainer = Color(0xFF888888),

            error = Color(0xFFFFBBBB),
            onError = Color(0xFF884444),
            errorContainer = Color(0xFFEE9999),
            onErrorContainer = Color(0xFF884444),

            background = Color(0xFFEEEEEE),
            onBackground = Color(0xFF333333),
            surface = Color(0xFFEEEEEE),
            onSurface = Color(0xFF333333),
            surfaceVariant = Color(0xFFDDDDDD),
            onSurfaceVariant = Color(0xFF666666),

            outline = Color(0xFFCCCCCC),
            outlineVariant = Color(0xFFDDDDDD),
            scrim = Color(0xFF000000),
            inverseSurface = Color(0xFF777777),
            inverseOnSurface = Color(0xFFEEEEEE),
            inversePrimary = Color(0xFFCCCCCC),
            surfaceTint = Color(0xFF333333),
            surfaceBright = Color(0xFFEEEEEE),
            surfaceDim = Color(0xFFDDDDDD),
            surfaceContainer = Color(0xFFE8E8E8),
            surfaceContainerHigh = Color(0xFFE0E0E0),
            surfaceContainerHighest = Color(0xFFD8D8D8),
            surfaceContainerLow = Color(0xFFF0F0F0),
            surfaceContainerLowest = Color(0xFFF8F8F8),
        )
    )

    /**
     * Only the dark scheme of this set holds its own values, and it keeps every grey between 0x02
     * and 0x33 per channel apart from the error roles. Its container ramp steps by 0x02, from
     * 0x020202 to 0x0A0A0A. The light scheme is copied role by role from lightColors.dark,
     * so edits there change this scheme too. This property must stay below lightColors; placed
     * above it, the initialiser would read lightColors before it has been set.
     */
    val darkColors = WolfThemeColor(
        dark = WolfThemeColor.Companion.createColorScheme(
            primary = Color(0xFF333333),
            onPrimary = Color(0xFF0C0C0C),
            primaryContainer = Color(0xFF080808),
            onPrimaryContainer = Color(0xFF222222),

            secondary = Color(0xFF2E2E2E),
            onSecondary = Color(0xFF111111),
            secondaryContainer = Color(0xFF0C0C0C),
            onSecondaryContainer = Color(0xFF202020),

            tertiary = Color(0xFF2A2A2A),
            onTertiary = Color(0xFF151515),
            tertiaryContainer = Color(0xFF111111),
            onTertiaryContainer = Color(0xFF1E1E1E),

            error = Color(0xFF221111),
            onError = Color(0xFF3F2222),
            errorContainer = Color(0xFF261919),

            onErrorContainer = Color(0xFF3F2222),
            background = Color(0xFF040404),

            onBackground = Color(0xFF333333),
            surface = Color(0xFF040404),
            onSurface = Color(0xFF333333),
            surfaceVariant = Color(0xFF080808),
            onSurfaceVariant = Color(0xFF262626),

            outline = Color(0xFF0C0C0C),
            outlineVariant = Color(0xFF080808),
            scrim = Color(0xFF000000),
            inverseSurface = Color(0xFF222222),
            inverseOnSurface = Color(0xFF040404),
            inversePrimary = Color(0xFF0C0C0C),
            surfaceTint = Color(0xFF333333),
            surfaceBright = Color(0xFF080808),
            surfaceDim = Color(0xFF040404),
            surfaceContainer = Color(0xFF060606),
            surfaceContainerHigh = Color(0xFF080808),
            surfaceContainerHighest = Color(0xFF0A0A0A),
            surfaceContainerLow = Color(0xFF040404),
            surfaceContainerLowest = Color(0xFF020202)
        ),
        light = WolfThemeColor.Companion.createColorScheme(
            primary = lightColors.dark.primary,
            onPrimary = lightColors.dark.onPrimary,
            primaryContainer = lightColors.dark.primaryContainer,
            onPrimaryContainer = lightColors.dark.onPrimaryContainer,

            inversePrimary = lightColors.dark.inversePrimary,

            secondary = lightColors.dark.secondary,
            onSecondary = lightColors.dark.onSecondary,
            secondaryContainer = lightColors.dark.secondaryContainer,
            onSecondaryContainer = lightColors.dark.onSecondaryContainer,

            tertiary = lightColors.dark.tertiary,
            onTertiary = lightColors.dark.onTertiary,
            tertiaryContainer = lightColors.dark.tertiaryContainer,
            onTertiaryContainer = lightColors.dark.onTertiaryContainer,

            background = lightColors.dark.background,
            onBackground = lightColors.dark.onBackground,
            surface = lightColors.dark.surface,
            onSurface = lightColors.dark.onSurface,
            surfaceVariant = lightColors.dark.surfaceVariant,
            onSurfaceVariant = lightColors.dark.onSurfaceVariant,
            surfaceTint = lightColors.dark.surfaceTint,
            inverseSurface = lightColors.dark.inverseSurface,
            inverseOnSurface = lightColors.dark.inverseOnSurface,

            error = lightColors.dark.error,
            onError = lightColors.dark.onError,
            errorContainer = lightColors.dark.errorContainer,
            onErrorContainer = lightColors.dark.onErrorContainer,
            outline = lightColors.dark.outline,
            outlineVariant = lightColors.dark.outlineVariant,

            scrim = lightColors.dark.scrim,
            surfaceBright = lightColors.dark.surfaceBright,
            surfaceContainer = lightColors.dark.surfaceContainer,
            surfaceContainerLow = lightColors.dark.surfaceContainerLow,
            surfaceDim = lightColors.dark.surfaceDim,
            surfaceContainerHigh = lightColors.dark.surfaceContainerHigh,
            surfaceContainerLowest = lightColors.dark.surfaceContainerLowest,
            surfaceContainerHighest = lightColors.dark.surfaceContainerHighest
        )
    )

    /**
     * The dark scheme puts white content on a 0xFF212121 background and surface, and the light
     * scheme puts 0xFF121212 content on 0xFFF9F9F9. surfaceTint equals primary in each scheme, and
     * the light scheme's inversePrimary is the dark scheme's primary, 0xFFCDBDFF, so these values
     * must be edited together to stay matched. Both schemes share tertiary 0xFFFE9F06 and
     * errorContainer 0xFFD13B68. In the dark scheme, surfaceBright and surfaceContainerHigh share
     * 0xFF383939 and surfaceDim equals the background. The dark container ramp rises unevenly from
     * 0xFF1D1E1E at Lowest to 0xFF444545 at Highest, while the light ramp falls from 0xFFFFFFFF to
     * 0xFFE2E2E2.
     */
    val mediumContrastLightColors = WolfThemeColor(
        dark = WolfThemeColor.Companion.createColorScheme(
            primary = Color(0xFFCDBDFF),
            onPrimary = Color(0xFF360096),
            primaryContainer = Color(0xFF6324EE),
            onPrimaryContainer = Color(0xFFFFFFFF),

            inversePrimary = Color(0xFF682DF3),
            
            secondary = Color(0xFFFFFFFF),
            onSecondary = Color(0xFF2F3131),
            secondaryContainer = Color(0xFFD4D4D4),
            onSecondaryContainer = Color(0xFF3E4040),

            tertiary = Color(0xFFFE9F06),
            onTertiary = Color(0xFF3D2600),
            tertiaryContainer = Color(0xFF3D2600),
            onTertiaryContainer = Color(0xFFFFE7C2),
            background = Color(0xFF212121),
            onBackground = Color(0xFFFFFFFF),
            surface = Color(0xFF212121),
            onSurface = Color(0xFFFFFFFF),
            surfaceVariant = Color(0xFF333333),
            onSurfaceVariant = Color(0xFFEFEFEF),
            
            surfaceTint = Color(0xFFCDBDFF),
            inverseSurface = Color(0xFFFFFFFF),
            inverseOnSurface = Color(0xFF434343),

            error = Color(0xFFFFB1C0),
            onError = Color(0xFF660028),
            errorContainer = Color(0xFFD13B68),
            onErrorContainer = Color(0xFFFFFFFF),
            
            outline = Color(0xFF474747),
            outlineVariant = Color(0xFF333333),
            scrim = Color(0xFF000000),
            surfaceBright = Color(0xFF383939),
            surfaceContainerLow = Color(0xFF292A2A),
            surfaceContainer = Color(0xFF2D2E2E),
            surfaceDim = Color(0xFF212121),
            surfaceContainerHigh = Color(0xFF383939),
            surfaceContainerHighest = Color(0xFF444545),
            surfaceContainerLowest = Color(0xFF1D1E1E)

        ),
        light = WolfThemeColor.Companion.createColorScheme(
            primary = Color(0xFF5600E0),
            onPrimary = Color(0xFFFFFFFF),
            primaryContainer = Color(0xFF7B4BFF),
            onPrimaryContainer = Color(0xFFFFFFFF),
            inversePrimary = Color(0xFFCDBDFF),
            secondary = Color(0xFF5D5F5F),
            onSecondary = Color(0xFFFFFFFF),
            secondaryContainer = Color(0xFFEEEEEE),
            onSecondaryContainer = Color(0xFF4D4F4F),
            tertiary = Color(0xFFFE9F06),
            onTertiary = Color(0xFFFFFFFF),
            tertiaryContainer = Color(0xFFFFE8C2),
            onTertiaryContainer = Color(0xFF3D2600),
            background = Color(0xFFF9F9F9),
            onBackground = Color(0xFF121212),
            surface = Color(0xFFF9F9F9),
            onSurface = Color(0xFF121212),
            surfaceVariant = Color(0xFFCCCCCC),
            onSurfaceVariant = Color(0xFF333333),
            surfaceTint = Color(0xFF5600E0),

            inverseSurface = Color(0xFF303033),
            inverseOnSurface = Color(0xFFF2F0F5),
            error = Color(0xFF9E0D44),
            onError = Color(0xFFFFFFFF),
            errorContainer = Color(0xFFD13B68),
            onErrorContainer = Color(0xFFFFFFFF),
            outline = Color(0xFF8D8D8D),
            outlineVariant = Color(0xFFC4C6D0),
            scrim = Color(0xFF000000),
            surfaceBright = Color(0xFFF9F9F9),
            surfaceContainerLow = Color(0xFFF3F3F3),
            surfaceContainer = Color(0xFFEEEEEE),
            surfaceDim = Color(0xFFDADADA),
            surfaceContainerHigh = Color(0xFFE8E8E8),
            surfaceContainerHighest = Color(0xFFE2E2E2),
            surfaceContainerLowest = Color(0xFFFFFFFF)
        )
    )

    /**
     * In each scheme, inversePrimary repeats primaryContainer (0xFF8649FF dark, 0xFF7E4DF7 light).
     * The four error roles hold identical values in both schemes. surfaceTint is 0xFF5600E0 in
     * both, the same value as mediumContrastLightColors.light.primary rather than this set's own
     * primary, so editing primary here leaves the tint as it is. The dark container ramp steps
     * 0x0A, 0x11, 0x1A, 0x21, 0x29 per channel from Lowest to Highest, with surfaceContainerLow
     * equal to the 0xFF111111 background. The light ramp falls from 0xFFFFFFFF to 0xFFE7E7E7, and
     * its surfaceDim 0xFFE4E4E4 matches secondaryContainer.
     */
    val mediumContrastDarkColors = WolfThemeColor(
        dark = WolfThemeColor.Companion.createColorScheme(
            primary = Color(0xFF8653FF),
            onPrimary = Color(0xFFFFFFFF),
            primaryContainer = Color(0xFF8649FF),
            onPrimaryContainer = Color(0xFFFFFFFF),
            inversePrimary = Color(0xFF8649FF),
            
            secondary = Color(0xFFFFFFFF),
            onSecondary = Color(0xFF171717),
            secondaryContainer = Color(0xFF212121),
            onSecondaryContainer = Color(0xFFFFFFFF),
            
            tertiary = Color(0xFFFE9F06),
            onTertiary = Color(0xFF171717),
            tertiaryContainer = Color(0xFFF09606),
            onTertiaryContainer = Color(0xFF171717),
            
            background = Color(0xFF111111),
            onBackground = Color(0xFFFFFFFF),
            surface = Color(0xFF111111),
            onSurface = Color(0xFFFFFFFF),
            surfaceVariant = Color(0xFF171717),
            onSurfaceVariant = Color(0xFFEFEFEF),
            surfaceTint = Color(0xFF5600E0),
            
            inverseSurface = Color(0xFFFFFFFF),
            inverseOnSurface = Color(0xFF434343),
            
            error = Color(0xFFEB2A64),
            onError = Color(0xFFFFFFFF),
            errorContainer = Color(0xFFDE124F),
            onErrorContainer = Color(0xFFFFFFFF),
            
            outline = Color(0xFF3D3D3D),
            outlineVariant = Color(0xFF292929),
            scrim = Color(0xFF000000),
            surfaceBright = Color(0xFF2E2F2F),
            surfaceContainerLow = Color(0xFF111111),
            surfaceContainer = Color(0xFF1A1A1A),
            surfaceDim = Color(0xFF171717),
            surfaceContainerHigh = Color(0xFF212121),
            surfaceContainerHighest = Color(0xFF292929),
            surfaceContainerLowest = Color(0xFF0A0A0A)
        ),
        light = WolfThemeColor.Companion.createColorScheme(
            primary = Color(0xFF6C33F7),
            onPrimary = Color(0xFFFFFFFF),
            primaryContainer = Color(0xFF7E4DF7),
            onPrimaryContainer = Color(0xFFFFFFFF),
            inversePrimary = Color(0xFF7E4DF7),
            secondary = Color(0xFF171717),
            onSecondary = Color(0xFFFFFFFF),
            secondaryContainer = Color(0xFFE4E4E4),
            onSecondaryContainer = Color(0xFF171717),
            tertiary = Color(0xFFF29500),
            onTertiary = Color(0xFF171717),
            tertiaryContainer = Color(0xFFFFA20D),
            onTertiaryContainer = Color(0xFF171717),
            background = Color(0xFFF9F9F9),
            onBackground = Color(0xFF171717),
            surface = Color(0xFFF9F9F9),
            onSurface = Color(0xFF171717),
            surfaceVariant = Color(0xFFD6D6D6),
            onSurfaceVariant = Color(0xFF333333),
            surfaceTint = Color(0xFF5600E0),

            inverseSurface = Color(0xFF303033),
            inverseOnSurface = Color(0xFFF2F0F5),
            error = Color(0xFFEB2A64),
            onError = Color(0xFFFFFFFF),
            errorContainer = Color(0xFFDE124F),
            onErrorContainer = Color(0xFFFFFFFF),
            outline = Color(0xFFA1A1A1),
            outlineVariant = Color(0xFFCED0DA),
            scrim = Color(0xFF000000),
            surfaceBright = Color(0xFFF9F9F9),
            surfaceContainerLow = Color(0xFFF8F8F8),
            surfaceContainer = Color(0xFFF3F3F3),
            surfaceDim = Color(0xFFE4E4E4),
            surfaceContainerHigh = Color(0xFFEDEDED),
            surfaceContainerHighest = Color(0xFFE7E7E7),
            surfaceContainerLowest = Color(0xFFFFFFFF)
        )
    )
}
