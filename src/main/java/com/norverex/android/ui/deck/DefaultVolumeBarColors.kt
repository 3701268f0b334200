/*
 * Holds volume bar colors for normal, muted and disabled states, including arrow colors.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
data class DefaultVolumeBarColors(
    override val backgroundColor: Color,
    override val activeColor: Color,
    override val mutedColor: Color,
    val arrowsInactiveColor: Color,
    override val arrowsActiveColor: Color,
    override val disabledColor: Color,
    override val disabledArrowsColor: Color
) : VolumeBarColors
