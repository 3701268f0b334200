/*
 * Holds a theme name plus callbacks to set a theme and mode, or to toggle either one.
 */
package com.norverex.android.ui.demo

import com.norverex.android.gui.ThemeHelper.ThemeId
import com.norverex.android.gui.ThemeHelper.ThemeMode

data class MaterialThemePaletteViewState(
    val themeName: String,
    val onSetTheme: (ThemeId, ThemeMode) -> Unit,
    val onToggleTheme: ()->Unit,
    val onToggleThemeMode: ()->Unit,
)
