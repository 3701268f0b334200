/*
 * Sets the theme's bodyMedium as the current text style, then draws lambda14 under it.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

internal object ThemedTextLambda15 {
    @Composable
    fun render() {
        CompositionLocalProvider(
            LocalTextStyle provides MaterialTheme.typography.bodyMedium,
            content = PreviewDemoSingletons.lambda14
        )
    }
}
