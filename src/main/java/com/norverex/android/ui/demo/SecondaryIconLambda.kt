/*
 * Draws an icon whose vector comes from icons.SecondaryIcon.vector, called with
 * ThemeAccessors.secondaryShape.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors

/**
 * Extracted composable lambda for [Material3 Icon] composable block.
 */
object SecondaryIconLambda {
    @Composable
    fun Content() {
        // With contentDescription null, accessibility services treat the icon as decorative and
        // skip it.
        Icon(
            imageVector = icons.SecondaryIcon.vector(
                ThemeAccessors.secondaryShape
            ),
            contentDescription = null,
        )
    }
}
