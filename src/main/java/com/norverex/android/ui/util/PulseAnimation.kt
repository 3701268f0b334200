package com.norverex.android.ui.util

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha

/** Fades the element in and out without end, to draw the eye to it. */
fun Modifier.pulseAnimation(): Modifier = composed {
    val alpha by rememberInfiniteTransition(label = "pulse")
        .animateFloat(1f, 0.4f, infiniteRepeatable(tween(800), RepeatMode.Reverse), label = "pulse")
    alpha(alpha)
}
