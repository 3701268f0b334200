/*
 * Builds the app's Material 3 theme. WolfTheme picks a color scheme from the saved settings
 * through ThemeHelper, may swap in the platform's dynamic colors, tints the system bars to match,
 * and wraps content in MaterialTheme. The PreviewTheme overloads skip the saved settings and take
 * a scheme or a WolfThemeColor directly. The private helpers read LocalContext, so they can only
 * run during composition.
 */
package com.norverex.android.ui.theme

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Surface
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.preferences.PreferenceHelper

/**
 * Applies the given scheme with default shapes; the Surface gives previews the scheme's surface
 * background and content color.
 */
@Composable
fun PreviewTheme(
    colorScheme: ColorScheme,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = colorScheme,
        content = {
            Surface {
                content()
            }
        },
    )
}

@Composable
fun PreviewTheme(
    darkTheme: Boolean = true,
    wolfThemeColor: WolfThemeColor = WolfThemeColor.defaultTheme,
    content: @Composable () -> Unit
) {
    // With no arguments this picks the dark scheme of the default WolfThemeColor.
    val colorScheme = if (darkTheme) {
        wolfThemeColor.darkMaterialScheme
    } else {
        wolfThemeColor.lightMaterialScheme
    }

    PreviewTheme(colorScheme = colorScheme, content = content)
}

private val defaultShapes = Shapes()

@Composable
fun WolfTheme(
    darkTheme: Boolean? = null,
    dynamicColor: Boolean? = null,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val themeMode = getThemeMode()
    // Dynamic color requires staff privileges. After that, an explicit dynamicColor wins;
    // otherwise it is on only when the saved mode is SYSTEM. Example: a staff user in SYSTEM mode
    // with dynamicColor null gets true, and passing false turns it off.
    val enableDynamicColor = isDynamicColorEnabled(context)
        && (dynamicColor ?: (themeMode == ThemeHelper.ThemeMode.SYSTEM))
    // An explicit darkTheme overrides the saved theme.
    val isDarkTheme = darkTheme ?: isDarkTheme()
    val colorScheme = if (isDarkTheme) {
        // Dynamic schemes need Android 12 (API S) or later, so older devices use the saved
        // WolfThemeColor even when dynamic color is enabled.
        if (enableDynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dynamicDarkColorScheme(LocalContext.current)
        } else {
            getWolfThemeColor().darkMaterialScheme
        }
    } else {
        if (enableDynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dynamicLightColorScheme(LocalContext.current)
        } else {
            getWolfThemeColor().lightMaterialScheme
        }
    }
    val systemUiController = rememberSystemUiController()
    // Keyed on the controller and the theme, so the bar colour follows theme changes and
    // nothing is restored on dispose.
    DisposableEffect(systemUiController, colorScheme, isDarkTheme) {
        // Icons are dark only on the light theme, so they keep contrast against the bar.
        systemUiController.setSystemBarsColor(
            color = colorScheme.surfaceColorAtElevation(Elevation.Level.systemBar),
            darkIcons = !isDarkTheme
        )
        onDispose {}
    }

    // The Box centers the content and passes the minimum constraints through; marking it a
    // traversal group keeps accessibility focus order inside the themed content.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = defaultShapes,
        content = {
            Box(
                contentAlignment = Alignment.Center,
                propagateMinConstraints = true,
                content = { content() },
                modifier = Modifier.semantics { isTraversalGroup = true }
            )
        }
    )
}

@Composable
private fun getThemeMode(): ThemeHelper.ThemeMode {
    val context = LocalContext.current
    return ThemeHelper.getSavedThemeMode(context)
}

@Composable
private fun getWolfThemeColor(): WolfThemeColor {
    val context = LocalContext.current
    return ThemeHelper.getThemeColors(context)
}

@Composable
private fun isDarkTheme(): Boolean {
    val context = LocalContext.current
    val theme = ThemeHelper.getSavedTheme(context)
    // Every brightness other than LIGHT counts as dark.
    return ThemeHelper.getThemeInfo(theme).brightness != ThemeHelper.Brightness.LIGHT
}

/**
 * Only the staff-privilege check is made here; WolfTheme applies the theme-mode rule.
 */
private fun isDynamicColorEnabled(context: Context): Boolean {
    return PreferenceHelper.hasStaffPrivileges(context)
}
