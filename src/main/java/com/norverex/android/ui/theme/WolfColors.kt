package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The wolf theme's own colours beyond the Material roles: the tag surfaces that TagColors reads and
 * the three stops of WolfBrushes.gradientBrush (the dark stops of the theme's background gradient).
 */
object WolfColors {
    val tagSurfaceColor = Color(0xFF2B2930)
    val tagHighlightColor = Color(0xFFEF4F9C)
    val brushStartColor = Color(0xFFCC1260)
    val brushMiddleColor = Color(0xFFFD8E3C)
    val brushEndColor = Color(0xFFFEC130)
}
