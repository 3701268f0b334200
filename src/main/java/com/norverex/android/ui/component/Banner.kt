/*
 * Renders a tonal banner whose optional parts appear only when their parameters are non-null: a
 * circular icon badge, a title slot styled as titleMedium above a body slot styled as bodyMedium,
 * and a trailing close button. The whole surface responds to taps only when onClick is given,
 * while the close button calls onDismiss on its own. Test tags on the surface, the icon box and
 * the dismiss button let UI tests find each part.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.ui.theme.AppDimens

@Composable
fun Banner(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    icon: (@Composable BoxScope.() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The click lambda is always passed, but enabled is false when onClick is null, so a banner
    // without a handler ignores taps; the test tag is appended after the caller's modifier.
    Surface(
        onClick = { onClick?.invoke() },
        modifier = modifier.testTag("tag_click"),
        enabled = onClick != null,
        tonalElevation = AppDimens.CornerRadii.extraThick,
    ) {
        Row {
            // weight(1f) gives this row all the width left over after the dismiss button, which
            // pushes the button to the end. The two paddings add up at the start, so the start
            // inset is twice medium while the end inset is medium once.
            Row(
                modifier = Modifier
                    .padding(horizontal = AppDimens.Spacings.medium, vertical = AppDimens.Spacings.small)
                    .padding(start = AppDimens.Spacings.medium)
                    .weight(1f),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (icon != null) {
                    // Circular container that centres the icon
                    Surface(
                        modifier = Modifier.size(AppDimens.TouchTargetSizes.large),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Box(
                            modifier = Modifier.fillMaxWidth().testTag("tag_icon"),
                            contentAlignment = Alignment.Center
                        ) {
                            icon()
                        }
                    }
                }

                // Providing LocalTextStyle lets Text inside each slot inherit its style without
                // setting one; a null leading emits nothing, which leaves only the body.
                Column(verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small)) {
                    CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleMedium) {
                        leading?.invoke()
                    }
                    CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.bodyMedium) {
                        content()
                    }
                }
            }

            // When onDismiss is null no button is composed and no space is kept for it.
            if (onDismiss != null) {
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("tag_dismiss"),
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = stringResource(R.string.action_dismiss),
                    )
                }
            }
        }
    }
}
