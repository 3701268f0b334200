/*
 * Adds a shimmer builder to the b_2 companion that forwards its highlight colour, spec and
 * peak-alpha progress to e_2.
 */
package io.github.obvodor.placeholder.foundation

import androidx.compose.animation.core.InfiniteRepeatableSpec

fun b_2.a_2.shimmer(
    highlightColor: ULong,
    animationSpec: InfiniteRepeatableSpec<Float> = a_2.a,
    progressForMaxAlpha: Float = 0.6f,
): b_2 = e_2(
    highlightColor = highlightColor,
    animationSpec = animationSpec,
    progressForMaxAlpha = progressForMaxAlpha,
)
