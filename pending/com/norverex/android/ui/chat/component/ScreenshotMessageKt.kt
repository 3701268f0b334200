package com.norverex.android.ui.chat.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.clickableModifier
import com.norverex.android.ui.util.thenIf

/**
 * A composable function that displays a screenshot message item in a chat.
 * This message contains a screenshot and it wraps the [MessageScreenshot] composable.
 *
 * @param screenshotMessage the screenshot message item to display.
 * @param onAvatarClicked the callback to trigger when the user avatar is clicked.
 * @param modifier an optional modifier for the screenshot message item.
 * @param isReadOnly when true, the avatar is hidden and no top padding is applied.
 */
@Composable
fun ScreenshotMessage(
    screenshotMessage: ChatItem.ScreenshotItem,
    onAvatarClicked: (
        originatorId: Long
    ) -> Unit,
    modifier: Modifier = Modifier,
    isReadOnly: Boolean = false,
) {
    // Top padding is skipped in read-only mode; the caller's modifier comes after both paddings,
    // so it acts inside them.
    Row(
        modifier = Modifier
            .thenIf(!isReadOnly, Modifier.padding(top = AppDimens.Spacings.small))
            .padding(horizontal = AppDimens.Spacings.large)
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
        verticalAlignment = Alignment.Top
    ) {
        // Inbound, bot and pack types put the avatar at the start; outbound types put it at the
        // end. Any other type leaves an empty but still padded row.
        when (screenshotMessage.message.type) {
            ChatItem.ItemType.INBOUND_MESSAGE,
            ChatItem.ItemType.INBOUND_MESSAGE_ME,
            ChatItem.ItemType.INBOUND_MESSAGE_ALERT,
            ChatItem.ItemType.INBOUND_IMAGE,
            ChatItem.ItemType.BOT_MESSAGE,
            ChatItem.ItemType.BOT_MESSAGE_ME,
            ChatItem.ItemType.BOT_MESSAGE_ALERT,
            ChatItem.ItemType.BOT_IMAGE,
            ChatItem.ItemType.MESSAGE_PACK,
            ChatItem.ItemType.UNSUPPORTED_MESSAGE_PACK,
                -> {
                MessageAvatar(
                    message = screenshotMessage.message,
                    onAvatarClicked = onAvatarClicked,
                    isReadOnly = isReadOnly
                )
                // Weight 1f lets the screenshot take all width left after the fixed avatar tile
                // and the spacing.
                MessageScreenshot(
                    screenshot = screenshotMessage,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.weight(
                        weight = 1f
                    )
                )
            }

            ChatItem.ItemType.OUTBOUND_MESSAGE,
            ChatItem.ItemType.OUTBOUND_MESSAGE_ME,
            ChatItem.ItemType.OUTBOUND_MESSAGE_ALERT,
            ChatItem.ItemType.OUTBOUND_IMAGE,
                -> {
                MessageScreenshot(
                    screenshot = screenshotMessage,
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier.weight(
                        weight = 1f
                    )
                )
                // Placed after the screenshot so the sender's avatar sits at the row's end.
                MessageAvatar(
                    message = screenshotMessage.message,
                    onAvatarClicked = onAvatarClicked,
                    isReadOnly = isReadOnly,
                )
            }

            else -> {
                // Other item types render nothing.
            }
        }
    }
}

/**
 * A composable function that displays the avatar of the user who sent the message in a chat.
 *
 * @param message the message item containing user details and avatar information.
 * @param onAvatarClicked the callback to trigger when the user avatar is clicked.
 * @param isReadOnly when true, the avatar image is not displayed.
 * @param modifier an optional modifier for the individual message item.
 */
@Composable
private fun MessageAvatar(
    message: ChatItem.NormalMessage,
    onAvatarClicked: (
        originatorId: Long
    ) -> Unit,
    isReadOnly: Boolean,
    modifier: Modifier = Modifier,
) {
    val tileSize = AppDimens.ComponentSizes.tileSize
    // The box keeps the tile size even when read-only, so screenshots stay at the same indent with
    // or without a visible avatar.
    Box(
        modifier = Modifier
            .size(tileSize)
            .then(modifier)
    ) {
        // Display the avatar image only when not read-only
        if (!isReadOnly) {
            Avatar(
                tileSize = tileSize,
                originatorId = message.originatorId,
                isBlocked = false,
                imageUrl = message.avatarUrl,
                modifier = Modifier.clickableModifier(false) { onAvatarClicked(message.originatorId) },
                charmImage = message.charm?.imageUrl,
                charmName = message.charm?.name,
                status = message.onlineStatus.value,
            )
        }
    }
}

/**
 * A composable function that displays the screenshot of the message.
 *
 * @param screenshot the screenshot item containing screenshot.
 * @param horizontalAlignment horizontal alignment of the screenshot.
 * @param modifier an optional modifier for the screenshot message item.
 */
@Composable
private fun MessageScreenshot(
    screenshot: ChatItem.ScreenshotItem,
    horizontalAlignment: Alignment.Horizontal,
    modifier: Modifier = Modifier
) {
    // Stays null until the flow first emits, so nothing is drawn before then.
    val image by screenshot.image.collectAsState(initial = null)
    Column(
        modifier = Modifier.then(modifier),
        horizontalAlignment = horizontalAlignment
    ) {
        // A null image leaves an empty column that still holds its weighted width.
        image?.let {
            Image(
                bitmap = it,
                contentDescription = ""
            )
        }
    }
}
