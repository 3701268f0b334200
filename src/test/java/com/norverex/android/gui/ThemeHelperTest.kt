package com.norverex.android.gui

import android.content.Context
import com.norverex.android.gui.ThemeHelper.ThemeId
import com.norverex.android.gui.ThemeHelper.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The themes: which one applies in a mode, which ones are offered, and their names. */
@RunWith(RobolectricTestRunner::class)
class ThemeHelperTest {

    @Test
    fun modePicksTheCounterpartAndHiddenThemesAreNotOffered() {
        val context: Context = RuntimeEnvironment.getApplication()
        assertEquals(ThemeId.WOLF_M3_GRAY_LIGHT, ThemeHelper.resolveEffectiveTheme(context, ThemeId.WOLF_M3_GRAY_DARK, ThemeMode.LIGHT))
        assertEquals(ThemeId.WOLF_M3_GRAY_DARK, ThemeHelper.resolveEffectiveTheme(context, ThemeId.WOLF_M3_GRAY_DARK, ThemeMode.DARK))
        assertEquals(ThemeId.DEFAULT_DARK, ThemeHelper.resolveEffectiveTheme(context, ThemeId.DEFAULT_LIGHT, ThemeMode.DARK))
        // A retired theme reads as the default one, and a light mode then takes its light twin.
        assertEquals(ThemeHelper.getDefaultThemeInfo(), ThemeHelper.getThemeInfo(ThemeId.TEAL_DARK))
        assertEquals(ThemeId.DEFAULT_LIGHT, ThemeHelper.resolveEffectiveTheme(context, ThemeId.TEAL_DARK, ThemeMode.LIGHT))

        val offered = ThemeHelper.getSelectableThemes().map { it.theme }
        assertTrue(ThemeId.WOLF_M3_PURPLE_LIGHT in offered)
        assertFalse(ThemeId.WOLF_M3_OBSIDIAN_DARK in offered)
        assertEquals("Purple Light", ThemeHelper.getThemeInfo(ThemeId.WOLF_M3_PURPLE_LIGHT).getDisplayName(context))
    }
}
