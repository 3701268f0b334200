/*
 * Animates button content between two states, keyed on an observed boolean.
 */
package com.norverex.android.ui.demo

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class ResizeButtonContent(
    private val flag: State<Boolean>,
) {
    @Composable
    fun renderResizeButton() {
        // Reading the state here subscribes composition to it, so each flip retargets the
        // animation.
        val isExpanded = flag.value
        AnimatedContent(
            targetState = isExpanded,
            label = "Resize Button",
            content = HomeDemoSingletons.animatedContent,
        )
    }
}
