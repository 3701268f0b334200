/*
 * Holds composable lambdas, each created once, that assemble a notification-permission layout.
 * bottomBarContent builds a Scaffold with titleContent as its top bar and bodyContent as its
 * content. titleContent passes emptyContent and iconContent to l_2.d.
 */
package com.norverex.android.ui.notification

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.l_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import o.d_2

internal object ComposableSingletons {
    val buttonLabelContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(id = StringResources.notificationPermissionButton),
            )
        }

    val iconContent: @Composable () -> Unit =
        {
            Icon(
                imageVector = d_2.a(ThemeAccessors.secondaryShape()),
                contentDescription = null,
            )
        }

    val emptyContent: @Composable () -> Unit = {}

    /**
     * Reads emptyContent and iconContent when the object initializes, so they must stay declared
     * above this property; moving them below would capture unset values.
     */
    val titleContent: @Composable () -> Unit =
        {
            l_2.d(
                title = emptyContent,
                navigationIcon = iconContent,
            )
        }

    /**
     * Applies the Scaffold's inner padding so the screen sits clear of the top bar. The permission
     * request callback does nothing here.
     */
    val bodyContent: @Composable (PaddingValues) -> Unit =
        { innerPadding ->
            NotificationPermissionScreen(
                onRequestPushPermission = {},
                modifier = Modifier.padding(innerPadding),
            )
        }

    /**
     * Despite its name, this lambda draws a full Scaffold rather than a bottom bar.
     */
    val bottomBarContent: @Composable () -> Unit =
        {
            Scaffold(
                topBar = titleContent,
                content = bodyContent,
            )
        }
}
