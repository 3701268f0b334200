/*
 * Holds two lazily built infinite float specs. The public one, a, restarts a 1700 ms tween, and
 * the private one, b, reverses a 600 ms tween.
 */
package io.github.obvodor.placeholder.foundation

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween

object a_2 {

    val a: InfiniteRepeatableSpec<Float> by lazy {
        // Restart jumps back to the start value each time, so one cycle spans the 200 ms delay
        // plus 1700 ms, 1900 ms in all.
        infiniteRepeatable(
            animation = tween(
                durationMillis = 1700,
                delayMillis = 200,
            ),
            repeatMode = RepeatMode.Restart,
        )
    }

    private val b: InfiniteRepeatableSpec<Float> by lazy {
        // Reverse runs forward and then back, so a full round trip is two 800 ms passes.
        infiniteRepeatable(
            animation = tween(
                durationMillis = 600,
                delayMillis = 200,
            ),
            repeatMode = RepeatMode.Reverse,
        )
    }
}
