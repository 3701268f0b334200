/*
 * Declares what a highlight supplies: its spec b, a value c per progress, and a g1_2 for a
 * progress and size.
 */
package io.github.obvodor.placeholder.foundation

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.ui.graphics.g1_2

interface b_2 {

    companion object a_2

    val b: InfiniteRepeatableSpec<Float>

    fun c(progress: Float): Float
    fun a(progress: Float, size: Long): g1_2
}
