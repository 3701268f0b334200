/*
 * Holds one horizontal brush that spreads WolfColors' start, middle and end brush colours evenly
 * across its width.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Brush

object WolfBrushes {

    val gradientBrush: Brush = Brush.horizontalGradient(
        listOf(
            WolfColors.brushStartColor,
            WolfColors.brushMiddleColor,
            WolfColors.brushEndColor,
        )
    )

}
