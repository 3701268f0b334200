/*
 * Holds a single shared text style for the Wolf theme.
 */
package com.norverex.android.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text styles for the Wolf theme.
 *
 */
object WolfTextStyles {

    /**
     * FontWeight.Black (weight 900) at 10sp with slight letter spacing; other properties are left
     * unset.
     */
    val textStyle =
        TextStyle(
            fontWeight = FontWeight.Black,
            fontSize = 10.sp,
            letterSpacing = 0.4.sp
        )
}
