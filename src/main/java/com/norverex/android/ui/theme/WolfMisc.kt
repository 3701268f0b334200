package com.norverex.android.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/** The theme's miscellaneous styles, reached as MaterialTheme.misc or MaterialTheme.typography.misc. */
object WolfMisc {
    /** The staff debug overlay's small monospace text. */
    val debugText = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 10.sp)
}

val Typography.misc: WolfMisc
    get() = WolfMisc
