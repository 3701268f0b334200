/*
 * Spacing, width and line-limit values for the news feed popup.
 */
package com.norverex.android.ui.newsfeed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal object PopupDefaults {
    val smallSpacing = 8.dp
    val largeSpacing = 32.dp
    val minWidth = 160.dp

    val verticalSpacing = 16.dp

    /**
     * The top padding reuses largeSpacing, giving 32.dp against 16.dp sides.
     */
    val contentPadding = PaddingValues(
        start = 16.dp,
        top = largeSpacing,
        end = 16.dp,
        bottom = 24.dp
    )

    /**
     * Gives one title line in landscape and two otherwise.
     */
    val titleMaxLines: Int
        @Composable get() = if (isLandscapeScreen()) 1 else 2
    val maxLines = 2
}
