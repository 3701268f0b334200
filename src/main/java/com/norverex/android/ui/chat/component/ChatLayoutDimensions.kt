/*
 * Shared size limits for chat layout: maximum bubble width and placeholder height.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.ui.unit.dp

internal object ChatLayoutDimensions {
    val bubbleMaxWidth = 400.dp
    val placeholderHeight = 60.dp
}
