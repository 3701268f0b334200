package com.norverex.android.gui.util

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.norverex.android.ui.theme.WolfTheme

fun ComposeView.setThemedContent(
    isDarkTheme: Boolean? = null,
    compositionStrategy: ViewCompositionStrategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
    content: @Composable () -> Unit,
) {
    // Dropping any earlier composition first lets repeat calls replace the content.
    disposeComposition()
    // Its host view is measured anew for the new content: content set while detached (a recycled list row) is composed on
    // attach without asking for a measure, and the host would keep the old content's size, cutting a longer name to it.
    getChildAt(0)?.forceLayout()
    setViewCompositionStrategy(compositionStrategy)
    setContent {
        // A null isDarkTheme is passed to WolfTheme unchanged.
        WolfTheme(isDarkTheme) {
            // Content defaults its content color to the theme's onBackground.
            CompositionLocalProvider(
                LocalContentColor provides MaterialTheme.colorScheme.onBackground
            ) {
                content()
            }
        }
    }
}
