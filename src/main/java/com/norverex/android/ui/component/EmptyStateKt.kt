/*
 * Shows a centered, vertically scrollable placeholder made of an icon, an optional title, an
 * optional message and an optional outlined button. The two public overloads differ only in where
 * the icon comes from: a drawable resource or an ImageVector. Each wraps its icon in a composable
 * lambda and passes it to one private layout function. That function stacks only the non-null
 * slots with equal gaps.
 */
package com.norverex.android.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.norverex.android.ui.theme.AppDimens

/**
 * Centered empty-state layout with a square icon, optional title/message and an optional button.
 * Renders gracefully when any slot is omitted.
 */
@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null,
    @DrawableRes iconRes: Int,
    button: ButtonInfo? = null,
) {
    // The icon is sized to the tall card height so both overloads draw a square of the same size.
    // Because iconRes has no default, a call without it can only resolve to the vector overload.
    EmptyStateInternal(
        modifier = modifier,
        title = title,
        message = message,
        icon = {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(AppDimens.ComponentSizes.tallCardHeight),
            )
        },
        button = button,
    )
}

/**
 * Same as [EmptyState] but the icon is rendered with [ImageVector].
 */
@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null,
    vector: ImageVector? = null,
    button: ButtonInfo? = null,
) {
    EmptyStateInternal(
        modifier = modifier,
        title = title,
        message = message,
        icon = {
            if (vector != null) {
                // A null vector makes this lambda emit nothing, so the column starts with the
                // title or message instead.
                Icon(
                    imageVector = vector,
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.ComponentSizes.tallCardHeight),
                )
            }
        },
        button = button,
    )
}

@Composable
private fun EmptyStateInternal(
    modifier: Modifier,
    title: String?,
    message: String?,
    icon: @Composable () -> Unit,
    button: ButtonInfo?,
) {
    // The caller's modifier is chained after the built-in width, scroll and padding. It therefore
    // acts on the padded content and cannot remove those three.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(AppDimens.Spacings.large)
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon()
        // Each text slot is checked for null only, so an empty string still takes a row and its
        // gap.
        if (title != null) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        if (message != null) {
            // Center alignment affects messages that wrap onto several lines; the column only
            // centers the text block as a whole.
            Text(
                text = message,
                textAlign = TextAlign.Center,
            )
        }
        if (button != null) {
            OutlinedButton(onClick = button.onClick) {
                Text(text = button.text)
            }
        }
        // The padded spacer adds blank space equal to the icon height after the last item, plus
        // one more spacedBy gap before it, giving extra scrollable room at the bottom.
        Spacer(modifier = Modifier.padding(bottom = AppDimens.ComponentSizes.tallCardHeight))
    }
}
