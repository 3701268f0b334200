package com.norverex.android.ui.util

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Emphasis Default Utilities
 *
 * Helper functions that provide common content color emphasis configurations.
 */
object EmphasisDefaults {

    /**
     * Provides a high-emphasis content color taken from the theme's color scheme.
     *
     * Use this for primary content that should stand out.
     */
    @Composable
    fun defaultHigh(content: @Composable () -> Unit) {
        // Only content and its descendants see this LocalContentColor; the color outside this call
        // is unchanged.
        CompositionLocalProvider(
            LocalContentColor provides MaterialTheme.colorScheme.onSurface,
            content = content
        )
    }

    /**
     * Provides a medium-emphasis content color taken from the theme's color scheme.
     *
     * Use this for secondary information like status or helper text.
     */
    @Composable
    fun defaultMedium(content: @Composable () -> Unit) {
        CompositionLocalProvider(
            LocalContentColor provides MaterialTheme.colorScheme.onSurfaceVariant,
            content = content
        )
    }

    /**
     * Provides the high-emphasis theme color at 38% opacity.
     *
     * Use this for disabled or inactive content.
     */
    @Composable
    fun defaultDisabled(content: @Composable () -> Unit) {
        // Alpha is set only on the I() color, so the fade always starts from the high-emphasis
        // color, whatever color surrounds it.
        CompositionLocalProvider(
            LocalContentColor provides MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
            content = content
        )
    }

    /**
     * Provides the current content color at 38% opacity.
     *
     * Use this for disabled or inactive content.
     */
    @Composable
    fun disabled(
        content: @Composable () -> Unit
    ) {
        // Reads the color already in effect, so inside defaultMedium this dims the medium color.
        // copy sets alpha outright, so a color at 0.5 alpha becomes 0.38, not 0.19, and nesting
        // twice changes nothing further.
        CompositionLocalProvider(
            LocalContentColor provides LocalContentColor.current
                .copy(alpha = 0.38f),
            content = content
        )
    }
}
