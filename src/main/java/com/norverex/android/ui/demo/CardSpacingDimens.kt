package com.norverex.android.ui.demo

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Fixed sizes used by the demo cards.
 */
object CardSpacingDimens {
    /**
     * These are dp values, so they scale with screen density but not with font scale.
     */
    val smallSize: Dp = 64.dp
    val largeSize: Dp = 140.dp
    val spacing: Dp = 24.dp
}
