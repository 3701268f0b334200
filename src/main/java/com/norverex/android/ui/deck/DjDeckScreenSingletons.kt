/*
 * Holds composable lambdas as object properties, so every reference to one gets the same lambda
 * instance.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

/**
 * Shared composable lambdas used by the DJ deck screen.
 */
internal object DjDeckScreenSingletons {
    /**
     * Reads the button label from the string resources each time the lambda is composed.
     */
    val buttonContent: @Composable (RowScope.() -> Unit) = { Text(stringResource(StringResources.deckButtonLabel)) }

    /**
     * Emits no UI.
     */
    val emptyContent: @Composable () -> Unit = {}
}
