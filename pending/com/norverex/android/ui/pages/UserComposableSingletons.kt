/*
 * Holds ready-made composable lambdas as object properties, so each is created once and the same
 * instance is reused wherever it is passed. Two are row-scoped button labels, two are dialog title
 * and body texts, and two render a user item with fixed values. Every text lambda resolves its
 * string resource when it composes, not when the object is created.
 */
package com.norverex.android.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

internal object UserComposableSingletons {

    /**
     * The RowScope receiver lets this fit a row-scoped content slot, such as a button's content;
     * it shows the dismiss label.
     */
    val lambda1: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(StringResources.dismissButtonLabel),
            )
        }

    val lambda2: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(StringResources.confirmButtonLabel),
            )
        }

    /**
     * No receiver, so it fits a plain composable slot; it shows the dialog title.
     */
    val lambda3: @Composable () -> Unit =
        {
            Text(
                text = stringResource(StringResources.dialogTitle),
            )
        }

    val lambda4: @Composable () -> Unit =
        {
            Text(
                text = stringResource(StringResources.dialogText),
            )
        }

    /**
     * Draws a user medium item with fixed state: id 12345, no avatar or parent name, and follow
     * button shown. All three click handlers do nothing.
     */
    val lambda5: @Composable () -> Unit =
        {
            UserElements.UserMediumItem(
                state =
                    UserElementViewState(
                        userId = 12345,
                        avatarUrl = null,
                        name = "Subscriber name",
                        parentName = null,
                        hideFollowButton = false,
                    ),
                onFollowClick = {},
                onMessageClick = {},
                onProfileClick = {},
            )
        }

    /**
     * Uses the same state and no-op handlers as lambda5, so both draw an identical item.
     */
    val lambda6: @Composable () -> Unit =
        {
            UserElements.UserMediumItem(
                state =
                    UserElementViewState(
                        userId = 12345,
                        avatarUrl = null,
                        name = "Subscriber name",
                        parentName = null,
                        hideFollowButton = false,
                    ),
                onFollowClick = {},
                onMessageClick = {},
                onProfileClick = {},
            )
        }

}
