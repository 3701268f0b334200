/*
 * Holds fixed composable lambdas for the news feed: two button labels, a plain label and a
 * centered loading item, each reading its text from string resources when composed.
 */
package com.norverex.android.ui.newsfeed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

/**
 * Each lambda is created once as an object property, so every caller gets the same instance.
 */
object NewsFeedComposableSingletons {
    /**
     * The RowScope receiver matches the content slot of Material buttons.
     */
    val buttonLabelOne: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringResources.newsFeedPrimaryButtonLabel),
        )
    }

    val buttonLabelTwo: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringResources.newsFeedSecondaryButtonLabel),
        )
    }

    val labelThree: @Composable () -> Unit = {
        Text(
            text = stringResource(StringResources.newsFeedLabel),
        )
    }

    // Loading indicator shown as a list item
    val lazyItemFour: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The full-width Box lets the indicator center horizontally in the list row.
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
