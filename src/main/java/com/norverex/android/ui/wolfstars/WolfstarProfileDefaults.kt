/*
 * Builds card colors from the current Android theme's attributes, so the wolfstar cards follow the
 * active theme.
 */
package com.norverex.android.ui.wolfstars

import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.norverex.android.ResourceIds
import com.norverex.android.util.UiHelper

object WolfstarProfileDefaults {
    val cardColors: CardColors
        /**
         * The getter runs on every read, so it builds a new CardColors each time, and it must be
         * read inside a composable because it uses LocalContext.
         */
        @Composable
        get() {
            // Color(Int) reads the resolved theme value as a packed ARGB integer.
            val backgroundColor = Color(UiHelper.getThemeColor(ResourceIds.cardContainerColor, LocalContext.current))
            val textColor = Color(UiHelper.getThemeColor(ResourceIds.cardContentColor, LocalContext.current))

            return CardDefaults.cardColors(
                containerColor = backgroundColor,
                contentColor = textColor
            )
        }
}
