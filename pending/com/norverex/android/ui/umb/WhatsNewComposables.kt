/*
 * Keeps a what's-new screen's composable lambdas in a singleton: a title block, button text, and
 * UmbWhatsNew rendered with no-op callbacks.
 */
package com.norverex.android.ui.umb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

object WhatsNewComposables {
    val lambda1 = @Composable {
        showWhatsNewTitleBlock()
    }

    val lambda2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringResources.whatsNewButtonText))
    }

    val lambda3 = @Composable {
        // Both arguments are empty lambdas, so invoking either callback has no effect.
        UmbWhatsNew({}, {})
    }
}
