/*
 * Draws an icon whose vector comes from icons.PrimaryIcon.vector, called with
 * ThemeAccessors.secondaryShape.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors

/**
 * Extracted composable lambda for [Material3 Icon] composable block.
 */
object PrimaryIconLambda {
    @Composable
    fun Content() {
        // A null contentDescription means accessibility services treat the icon as decorative.
        Icon(
            imageVector = icons.PrimaryIcon.vector(
                ThemeAccessors.secondaryShape
            ),
            contentDescription = null,
        )
    }
}
