/*
 * Renders one profile list row. ContactableItem maps a ProfileEntity's fields onto three
 * composable slots (avatar, title and subtitle) and passes them to the private
 * ContactableItemContainer, which handles layout only. The container puts the avatar on the left
 * and stacks the title row above the subtitle row in a column. It gives each of those rows its own
 * content color and text style through composition locals, so the slot contents inherit them. Taps
 * on the avatar and taps on the rest of the row are reported through separate callbacks.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import com.norverex.android.component.presentation.ProfileEntity
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.clickableWithRipple

/**
 * Nullable flags (isContact, isBlocked, alert) fall back to false, and isFemale is always passed
 * as false. The clickable is placed ahead of the caller's modifier, so any padding the caller
 * supplies sits inside the tappable area.
 */
@Composable
fun ContactableItem(
    contactableItem: ProfileEntity,
    onAvatarClicked: () -> Unit,
    onItemClicked: () -> Unit,
    modifier: Modifier = Modifier
) =
    ContactableItemContainer(
        avatar = {
            Avatar(
                size = AppDimens.ComponentSizes.listItemHeight,
                id = contactableItem.id,
                isFemale = false,
                avatarUrl = contactableItem.avatarUrl,
                modifier = Modifier.clickableWithRipple(false, onClick = { onAvatarClicked() }),
                charmUrl = contactableItem.charm?.imageUrl,
                charmDescription = contactableItem.charm?.name,
                statusCode = contactableItem.onlineStatus?.code
            )
        },
        title = {
            contactableInfoRow(
                group = contactableItem.isGroup,
                name = contactableItem.name,
                nameColor = MaterialTheme.colorScheme.onSurface,
                isStaff = contactableItem.isStaff,
                audioEnabled = contactableItem.audioEnabled,
                audioActive = contactableItem.audioActive,
                verification = contactableItem.verification,
                privileges = contactableItem.privileges,
                reputation = contactableItem.reputation,
                modifier = Modifier.fillMaxWidth()
            )
        },
        subtitle = {
            contactableDetailsRow(
                group = contactableItem.isGroup,
                contentColor = MaterialTheme.colorScheme.onSurface,
                status = contactableItem.onlineStatus?.code,
                adminStatus = contactableItem.adminStatus,
                tagLine = contactableItem.tagLine,
                isFavorite = contactableItem.isFavorite,
                isContact = contactableItem.isContact ?: false,
                isBlocked = contactableItem.isBlocked ?: false,
                alert = contactableItem.alert ?: false,
                modifier = Modifier.fillMaxWidth()
            )
        },
        modifier = Modifier
            .clickable { onItemClicked() }
            .then(modifier)
    )

/**
 * Lays out the three slots without knowing anything about profiles; every slot lambda is a
 * RowScope extension, so each is invoked inside a Row.
 */
@Composable
private fun ContactableItemContainer(
    avatar: @Composable RowScope.() -> Unit,
    title: @Composable RowScope.() -> Unit,
    subtitle: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier
) {
    // fillMaxWidth comes before the caller's modifier, so the row spans the full width even when
    // the caller passes only padding or clicks. spacedBy inserts the small gap only between the
    // avatar and the column.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)
    ) {
        // Called directly in the outer Row, so the avatar is centered vertically against the
        // combined height of the title and subtitle.
        avatar()
        // weight(1f) gives the column all width left after the avatar and the gap, so long text is
        // limited to that width instead of pushing the avatar out.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
        ) {
            // Full-emphasis onSurface becomes the default color for anything in the title slot
            // that does not set its own color.
            CompositionLocalProvider(
                LocalContentColor provides MaterialTheme.colorScheme.onSurface
            ) {
                ProvideTextStyle(
                    value = MaterialTheme.typography.titleMedium
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        title()
                    }
                }
            }
            // Medium-emphasis content color blended over the surface
            CompositionLocalProvider(
                LocalContentColor provides MaterialTheme.colorScheme.onSurface
                    .copy(alpha = ContentAlpha.medium)
                    .compositeOver(MaterialTheme.colorScheme.surface)
            ) {
                // Subtitle text defaults to the smaller bodyMedium style, set apart from the
                // title's titleMedium.
                ProvideTextStyle(
                    value = MaterialTheme.typography.bodyMedium
                ) {
                    // This inner Row supplies the RowScope that the subtitle lambda needs and lays
                    // its items out horizontally at full width.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        subtitle()
                    }
                }
            }
        }
    }
}
