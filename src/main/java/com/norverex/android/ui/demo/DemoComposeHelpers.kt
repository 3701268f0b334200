package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.min

/**
 * Shows [content] at the smaller of [maxWidth] and the available width.
 */
@Composable
fun BoxMaxWidthPageElement(
    maxWidth: Dp = cardWidth,
    content: @Composable () -> Unit,
) = BoxWithConstraints {
    // this.maxWidth is the incoming constraint and the bare maxWidth is the parameter; 600dp
    // available with a 360dp cap gives 360dp.
    Box(modifier = Modifier.width(min(this.maxWidth, maxWidth))) {
        content()
    }
}

/**
 * When [fillMaxWidth] is set, caps the content at the smaller of [maxWidth] and the available
 * width; otherwise passes the available width straight to [content].
 */
@Composable
fun PageElementBoxWithConstraints(
    fillMaxWidth: Boolean = false,
    maxWidth: Dp = cardWidth,
    content: @Composable (BoxWithConstraintsScope.(maxWidth: Dp) -> Unit)
) = BoxWithConstraints {
    if (fillMaxWidth) {
        val width = min(this.maxWidth, maxWidth)
        // The inner BoxWithConstraints makes content's scope report the capped width.
        BoxWithConstraints(modifier = Modifier.width(width)) {
            content(width)
        }
    } else {
        // Uncapped: content receives the full available width.
        content(this.maxWidth)
    }
}
