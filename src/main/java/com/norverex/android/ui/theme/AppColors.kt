package com.norverex.android.ui.theme

import androidx.compose.ui.graphics.Color

/** Plain colours the Compose screens name (a group role's tag background). */
object AppColors {
    val tagBackground = Color(0xFF424242)
}
