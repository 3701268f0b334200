/*
 * Declares the colors a level meter reads for active, inactive and high-volume states.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
interface LevelMeterColors {
    val highVolumeColor: Color
    val activeColor: Color
    val inactiveColor: Color
}
