package com.norverex.android.ui.theme

import androidx.compose.ui.unit.dp

/** The chat list's paddings: a row's sides and bottom, and the insets of a bubble's text (ui/chat/component/SystemMessage). */
object Spacing {
    object Content {
        val horizontal = 16.dp
        val bottom = 4.dp
    }

    object Bubble {
        val start = 8.dp
        val horizontal = 12.dp
        val vertical = 6.dp
    }
}
