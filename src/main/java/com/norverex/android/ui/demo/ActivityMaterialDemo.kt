/*
 * Shows a Compose demo screen of the theme palette and lets the user pick a theme, cycle themes of
 * the same brightness, or flip the theme mode. Each choice is saved through ThemeManager, and then
 * the activity recreates itself with a custom transition. themeChanged records that a choice was
 * made and survives recreation through the saved-state bundle. isRecreating lets onDestroy tell a
 * recreate() apart from a real exit, so ActivityMain.sendLoginFinished runs only when the user
 * leaves after changing the theme.
 */
package com.norverex.android.ui.demo

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.norverex.android.AnimRes
import com.norverex.android.gui.ThemeHelper as ThemeManager
import com.norverex.android.gui.ThemeHelper.ThemeId
import com.norverex.android.gui.ThemeHelper.ThemeMode
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.ui.theme.WolfTheme as AppTheme

class ActivityMaterialDemo : ComponentActivity() {

    private var isRecreating = false
    private var themeChanged = false

    /**
     * Joins the saved theme's display name with the lowercased name of the saved mode constant, in
     * the form "name (mode)".
     */
    private fun buildThemeLabel(): String {
        val theme = ThemeManager.getThemeInfo(ThemeManager.getSavedTheme(this))
        val name = theme.getDisplayName(this)
        val mode = ThemeManager.getSavedThemeMode(this).name.lowercase()
        return "$name ($mode)"
    }

    private fun onSetTheme(theme: ThemeId, themeMode: ThemeMode) {
        // Set before recreate() so that onSaveInstanceState on the outgoing instance writes true
        // into the bundle.
        themeChanged = true
        ThemeManager.saveTheme(this, theme, themeMode)
        recreateWithTransition()
    }

    // Cycles through the visible themes that share the current theme's brightness.
    private fun onToggleTheme() {
        val currentTheme = ThemeManager.getThemeInfo(ThemeManager.getSavedTheme(this))
        val currentThemeMode = ThemeManager.getSavedThemeMode(this)
        val themes = ThemeManager.getSelectableThemes()

        // Wraps around with modulo: with three themes of equal brightness and the current one at
        // index 2, (2 + 1) % 3 picks index 0; if the current theme is not in the filtered list,
        // indexOf gives -1 and index 0 is chosen.
        val nextTheme = themes
            .filter { it.brightness == currentTheme.brightness }
            .let { it[(it.indexOf(currentTheme) + 1) % it.size].theme }

        onSetTheme(nextTheme, currentThemeMode)
    }

    private fun onToggleThemeMode() {
        val currentTheme = ThemeManager.getSavedTheme(this)
        val currentThemeMode = ThemeManager.getSavedThemeMode(this)
        // Switches to the counterpart theme and advances the mode with next(), and both are saved
        // in one call.
        val counterpart = ThemeManager.getCounterpartTheme(currentTheme).theme
        val nextThemeMod = currentThemeMode.next()

        onSetTheme(counterpart, nextThemeMod)
    }

    private fun recreateWithTransition() {
        // Marks the coming destroy as a recreation so that onDestroy returns early.
        isRecreating = true

        // API 34 and above use overrideActivityTransition for the close transition; older releases
        // use the deprecated overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                AnimRes.enter,
                AnimRes.exit,
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(AnimRes.enter, AnimRes.exit)
        }

        recreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // False on a fresh launch and restored after a recreation; the key must match the one
        // written in onSaveInstanceState.
        themeChanged = savedInstanceState?.getBoolean("isThemeChanged") ?: false

        val themeId = ThemeManager.getThemeResId(this)
        // A value of -1 means no theme resource, so the manifest theme stays.
        if (themeId != -1) setTheme(themeId)

        setContent {
            AppTheme {

                DemoScreen(
                    viewState = MaterialThemePaletteViewState(
                        themeName = buildThemeLabel(),
                        onSetTheme = this::onSetTheme,
                        onToggleTheme = this::onToggleTheme,
                        onToggleThemeMode = this::onToggleThemeMode,
                    ),
                    onBack = { finish() },
                )
            }
        }

        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Window background blur is available only from API 31.
            window.setBackgroundBlurRadius(32)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // A recreation is not a real exit, so the callback waits for the final destroy.
        if (isRecreating) return

        if (themeChanged) {
            ActivityMain.sendLoginFinished(this, false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isThemeChanged", themeChanged)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(
            context,
            ActivityMaterialDemo::class.java
        ))
    }
}
