/*
 * Holds three composable lambdas for the dialog queue screen: an empty slot filler, a button label
 * needing a RowScope receiver, and a full-size box with text.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

// Composable lambdas used by the dialog queue screen.
internal object DialogQueueScreenComposables {

    /**
     * Emits nothing, so a slot given it draws no UI.
     */
    val lambda1: @Composable () -> Unit = {}

    // Label of the dialog queue button.
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.dialogQueueButtonText))
    }

    // Placeholder content filling the available space.
    val lambda3: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = Color.hsl(200f, 1f, 0.8f)
                ),
        ) {
            // Literal text rather than a string resource, drawn over the pale HSL background.
            Text(text = "Example content")
        }
    }
}
