package com.norverex.android.ui.util

import androidx.compose.ui.graphics.ColorMatrix

/** Colour filters of images: offline avatars are grey, dimmed products half as bright. */
object ColorMatrices {
    val offline: ColorMatrix = ColorMatrix().apply { setToSaturation(0f) }
    val dimmed: ColorMatrix = ColorMatrix().apply { setToScale(0.5f, 0.5f, 0.5f, 1f) }
}
