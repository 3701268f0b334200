/*
 * Gives a level meter its colors, and any optional color left unset falls back to the active
 * color.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
data class DefaultLevelMeterColors(
    override val activeColor: Color,
    override val inactiveColor: Color,
    val peakColor: Color = activeColor,
    override val highVolumeColor: Color = activeColor,
    val textColor: Color = activeColor
) : LevelMeterColors
