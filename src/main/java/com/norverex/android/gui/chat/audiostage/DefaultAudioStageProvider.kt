/*
 * Builds a fixed default venue theme for the audio stage, with colors resolved from the app's
 * saved theme. The venue holds one stage theme and a list of five identical entertainer themes.
 * Each entertainer has five slot state themes. Every slot state uses the same theme color
 * attribute with the same two fixed float values.
 */
package com.norverex.android.gui.chat.audiostage

import android.content.Context
import com.norverex.android.base.model.EntertainerTheme
import com.norverex.android.base.model.SlotStateTheme
import com.norverex.android.base.model.StageTheme
import com.norverex.android.base.model.VenueTheme
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.ResourceIds
import com.norverex.android.util.UiHelper

/**
 * Holds the application context, which is needed to read the saved theme and to resolve theme
 * colors.
 */
class DefaultAudioStageProvider(private val appContext: Context) :
    AudioStageProvider {
    /**
     * Returns a new theme object on each call, so colors match the saved theme at that moment. A
     * later theme change is seen only by calling this again.
     */
    override fun createStage(): VenueTheme {
        // All numbers here are fixed literals passed through as given. Nothing is read from stored
        // settings except the slot colors.
        return VenueTheme(
            1,
            "",
            StageTheme(
                425,
                "",
                "",
                "",
                0,
                0
            ),
            Array(5) {
                // Runs once per array index, so one call makes 5 × 5 = 25 saved-theme reads and
                // color lookups.
                EntertainerTheme(
                    1,
                    0.525f,
                    "",
                    "",
                    SlotStateTheme(
                        "",
                        UiHelper.resolveThemeColor(
                            ThemeHelper.getSavedTheme(appContext),
                            ResourceIds.slotColorAttr,
                            appContext
                        ),
                        0.4f,
                        0.85f
                    ),
                    SlotStateTheme(
                        "",
                        UiHelper.resolveThemeColor(
                            ThemeHelper.getSavedTheme(appContext),
                            ResourceIds.slotColorAttr,
                            appContext
                        ),
                        0.4f,
                        0.85f
                    ),
                    SlotStateTheme(
                        "",
                        UiHelper.resolveThemeColor(
                            ThemeHelper.getSavedTheme(appContext),
                            ResourceIds.slotColorAttr,
                            appContext
                        ),
                        0.4f,
                        0.85f
                    ),
                    SlotStateTheme(
                        "",
                        UiHelper.resolveThemeColor(
                            ThemeHelper.getSavedTheme(appContext),
                            ResourceIds.slotColorAttr,
                            appContext
                        ),
                        0.4f,
                        0.85f
                    ),
                    SlotStateTheme(
                        "",
                        UiHelper.resolveThemeColor(
                            ThemeHelper.getSavedTheme(appContext),
                            ResourceIds.slotColorAttr,
                            appContext
                        ),
                        0.4f,
                        0.85f
                    ),
                    true,
                    true
                )
            }.asList()
        )
    }
}
