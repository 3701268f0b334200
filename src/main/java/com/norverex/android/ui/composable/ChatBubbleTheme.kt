/*
 * Holds four fixed composable lambdas: two draw nothing, and two each draw one icon from
 * ThemeAccessors.icons with a null content description, so accessibility services treat it as
 * decorative.
 */
package com.norverex.android.ui.composable

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors
import o.galleryIcon
import o.leadingIcon

object ChatBubbleTheme {
    /**
     * The empty body emits no UI, so any slot given this lambda stays blank.
     */
    val lambda3: @Composable () -> Unit = {
    }

    val lambda1: @Composable () -> Unit = {
    }

    val lambda4: @Composable () -> Unit = {
        Icon(ThemeAccessors.icons.leadingIcon, contentDescription = null)
    }


    val lambda2: @Composable () -> Unit = {
        Icon(ThemeAccessors.icons.galleryIcon, contentDescription = null)
    }
}
