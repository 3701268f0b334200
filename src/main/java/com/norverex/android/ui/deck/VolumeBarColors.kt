package com.norverex.android.ui.deck

import androidx.compose.ui.graphics.Color

/**
 * Colors of a deck row's volume bar. DefaultVolumeBarColors is the one the theme supplies.
 */
interface VolumeBarColors {
    val backgroundColor: Color
    val activeColor: Color
    val mutedColor: Color
    val arrowsActiveColor: Color
    val disabledColor: Color
    val disabledArrowsColor: Color
}
