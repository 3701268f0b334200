/*
 * Formats a color as uppercase hex, "#AARRGGBB" with alpha or "#RRGGBB" without.
 */
package com.norverex.android.ui.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

fun Color.toHexString(showAlpha: Boolean = false): String {
    val argb = toArgb()
    return if (showAlpha) {
        val alpha = (argb.toLong() and 0xffffffffL)
        "#${String.format("%08X", alpha)}"
    } else {
        // Masking drops alpha: opaque red gives "#FF0000".
        val rgb = argb and 0xffffff
        "#${String.format("%06X", rgb)}"
    }

}
