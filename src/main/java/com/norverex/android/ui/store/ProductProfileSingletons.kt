/*
 * Keeps reusable composable lambdas for the product profile bar pieces, each built once when the
 * object initializes. `lambda-2` wraps `lambda-1` in a provider that sets LocalContentAlpha to
 * ContentAlpha.high.
 */
package com.norverex.android.ui.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.appIcons
import icons.Leading

internal object ProductProfileSingletons {
    val `lambda-1` = @Composable {
        Text(
            stringResource(StringResources.productProfileTitle),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
        )
    }
    val `lambda-2` = @Composable {
        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high, content = `lambda-1`)
    }
    val `lambda-3` = @Composable {
        // A null content description leaves the icon without an accessibility label.
        Icon(appIcons.Leading, null)
    }
    /**
     * The RowScope receiver lets this lambda be passed to row-based content slots such as button
     * bodies.
     */
    val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.productProfileAction))
    }
}
