/*
 * Draws the event host block: a titled surface that shows either the current host, with avatar,
 * name and remove icon, or a clickable row for adding one. The host comes from a StateFlow
 * collected during composition, so each new value recomposes the block and switches between the
 * two rows. Clicks are not handled here; they are passed up through the two callbacks given to
 * EventHostWidget, which only adds the outer surface and padding.
 */
package com.norverex.android.gui.group.event.change

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.appIcons
import icons.AddUser
import icons.RemoveUser
import kotlinx.coroutines.flow.StateFlow

object EventHostSection {

    /**
     * Public entry point; wraps the section in a full-width surface with the theme's surface color
     * and the shared outer spacing.
     */
    @Composable
    fun EventHostWidget(
        hostStateFlow: StateFlow<HostViewState?>,
        onHostAddClicked: () -> Unit,
        onHostRemoveClicked: () -> Unit
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(SpacingDefaults.spacing),
            color = MaterialTheme.colorScheme.surface
        ) {
            EventHostsSection(
                hostStateFlow = hostStateFlow,
                onHostAddClicked = onHostAddClicked,
                onHostRemoveClicked = onHostRemoveClicked
            )
        }
    }

    @Composable
    private fun EventHostsSection(
        hostStateFlow: StateFlow<HostViewState?>,
        onHostAddClicked: () -> Unit,
        onHostRemoveClicked: () -> Unit
    ) {
        Column {
            Text(
                stringResource(id = StringResources.event_host),
                style = MaterialTheme.typography.titleMedium
            )

            // Because an initial value of null is given, the first composition sees null and shows
            // the add row until the flow's value is delivered. A state whose host is null also
            // gives the add row.
            val hostViewState = hostStateFlow.collectAsState(initial = null).value

            // Show the chosen host, or a row to pick one when there is none
            hostViewState?.host?.let {
                FilledHostRow(
                    subscriber = it, onRemoveClicked = onHostRemoveClicked
                )
            } ?: AddHostRow(onClick = onHostAddClicked)

        }
    }

    @Composable
    private fun FilledHostRow(subscriber: Subscriber, onRemoveClicked: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppDimens.Paddings.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
        ) {
            // The avatar is always drawn with isFemale set to false, whatever the subscriber.
            Avatar(
                size = AppDimens.ComponentSizes.chipSpacing,
                id = subscriber.id,
                isFemale = false,
                avatarUrl = subscriberAvatar(subscriber),
                modifier = Modifier.testTag("host_avatar")
            )
            // Weight 1f lets the name take the remaining width and pushes the remove icon to the
            // end; long names are cut to one line.
            Text(
                text = subscriber.name,
                modifier = Modifier
                    .weight(1f)
                    .testTag("host_user_name"),
                maxLines = 1
            )
            // Only the icon is clickable, so tapping the name or avatar does nothing.
            Icon(
                imageVector = appIcons.RemoveUser,
                contentDescription = stringResource(id = StringResources.remove_host),
                modifier = Modifier
                    .size(AppDimens.IconSizes.medium)
                    .clickable { onRemoveClicked() }
                    .testTag("host_user_remove_icon"),
                tint = LocalContentColor.current,
            )
        }
    }

    @Composable
    private fun AddHostRow(onClick: () -> Unit) {
        // clickable comes before padding, so the padded area is part of the touch target and the
        // whole row acts as one button.
        Row(
            modifier = Modifier
                .clickable { onClick() }
                .fillMaxWidth()
                .padding(AppDimens.Paddings.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small)
        ) {
            Text(
                stringResource(id = StringResources.add_host),
                modifier = Modifier
                    .weight(1f)
                    .testTag("add_user_text"),
                maxLines = 1
            )
            // The icon has no content description because the text beside it already names the
            // action.
            Icon(
                imageVector = appIcons.AddUser,
                contentDescription = null,
                modifier = Modifier
                    .size(AppDimens.IconSizes.medium)
                    .testTag("add_user_image"),
                tint = LocalContentColor.current,
            )
        }
    }
}
