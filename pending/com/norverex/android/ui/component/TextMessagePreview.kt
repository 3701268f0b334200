/*
 * Renders a tinted, rounded preview card for a message's attached content, choosing one of three
 * layouts by the preview's runtime type. Link previews show an optional image, a title, an
 * optional body and the URL's host, and open the link when tapped. Group previews show an avatar,
 * name, optional description and id, and open the group's profile. Image previews show a sized
 * remote image that also opens its link. The caller's content padding applies only to the link and
 * group layouts, so an image preview fills the surface to its edges.
 */
package com.norverex.android.ui.component

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.navigateToProfile
import com.norverex.android.ui.chat.component.ChatBubbleDefaults
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.ProfileId
import com.norverex.android.ui.composable.SizedUrlImage
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.appClickable
import com.norverex.android.util.openUrl
import com.norverex.core.model.message.MessageGroupPreview
import com.norverex.core.model.message.MessageImagePreview
import com.norverex.core.model.message.MessageLinkPreview
import com.norverex.core.model.message.MessagePreview
import com.norverex.core.util.TextUtil

@Composable
fun TextMessagePreview(
    messagePreview: MessagePreview,
    contentPaddings: PaddingValues,
    modifier: Modifier = Modifier,
) {
    // The background is the current content color at 12% alpha, so its tint follows whatever
    // content color the enclosing theme or surface provides. fillMaxWidth comes before the
    // caller's modifier, which is chained after it.
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = LocalContentColor.current.copy(alpha = 0.12f),
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)) {
        // Any MessagePreview subtype not matched here throws IllegalArgumentException during
        // composition, with the subtype's class name as the message.
        when (messagePreview) {
            is MessageLinkPreview -> TextMessageLinkPreview(
                message = messagePreview,
                modifier = Modifier.padding(contentPaddings)
            )
            is MessageGroupPreview -> TextMessageGroupPreview(
                message = messagePreview,
                modifier = Modifier.padding(contentPaddings),
            )
            is MessageImagePreview -> TextMessageImagePreview(
                message = messagePreview,
            )
            else -> throw java.lang.IllegalArgumentException(messagePreview.javaClass.name)
        }
    }
}

@Composable
private fun TextMessageGroupPreview(
    message: MessageGroupPreview,
    modifier: Modifier = Modifier,
) {
    // The context is read during composition because the click lambda runs outside composable
    // scope, where LocalContext cannot be read.
    val context = LocalContext.current
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .appClickable {
                // The second ContactableIdentifier argument and the "group_link" string are passed
                // through exactly as they stand.
                navigateToProfile(context, ContactableIdentifier(message.id, true), "group_link")
            }
            .then(modifier)
    ) {
        // When message.group is null, Avatar receives a null image and falls back to whatever it
        // shows without one.
        Avatar(ChatBubbleDefaults.previewImageSize, message.id, true, message.group?.groupAvatar())
        // weight(1f) gives the text column the width left after the avatar and gap, so long names
        // ellipsize instead of pushing the row wider.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
        ) {
            Text(
                overflow = TextOverflow.Ellipsis,
                text = message.name,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 2,
            )
            // A null description removes the line entirely, with no empty space reserved.
            message.description?.let { description ->
                Text(
                    overflow = TextOverflow.Ellipsis,
                    text = description,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 4,
                    modifier = Modifier
                        .alpha(ContentAlpha.medium)
                )
            }
            // The top gap separates the id from the name or description above it.
            ProfileId(
                message.id,
                modifier = Modifier.padding(top = AppDimens.Gaps.small)
            )
        }
    }
}

@Composable
private fun TextMessageImagePreview(
    message: MessageImagePreview,
    modifier: Modifier = Modifier,
) {
    // Captured here for the same reason as in the group preview: the click lambda cannot read
    // LocalContext.
    val context = LocalContext.current
    // BoxWithConstraints is used only to expose maxWidth for clamping the image width below.
    BoxWithConstraints(
        propagateMinConstraints = false,
        modifier = Modifier
            .appClickable {
                // The opened URL goes through ensureScheme, while SizedUrlImage below receives the
                // raw link.
                openUrl(TextUtil.ensureScheme(message.link), context)
            }
            .fillMaxWidth()
            .then(modifier)
    ) {
        // The width is the smaller of mediaMaxWidth and the available width. For example, a 240dp
        // maximum in a 200dp slot gives 200dp. The height ignores the available space and is the
        // smaller of mediaMaxWidth and mediaMaxHeight.
        SizedUrlImage(
            modifier = Modifier.align(Alignment.Center),
            url = message.link,
            contentDescription = "",
            imageWidthDp = ChatBubbleDefaults.mediaMaxWidth.coerceAtMost(maxWidth),
            imageHeightDp = ChatBubbleDefaults.mediaMaxWidth.coerceAtMost(ChatBubbleDefaults.mediaMaxHeight),
        )
    }
}

@Composable
private fun TextMessageLinkPreview(
    message: MessageLinkPreview,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .appClickable {
                openUrl(TextUtil.ensureScheme(message.link), context)
            }
            .then(modifier)
    ) {
        // Without an image, the text column starts at the row's edge. ContentScale.Fit keeps the
        // aspect ratio while heightIn caps the height at previewImageSize.
        message.image?.let { image ->
            Image(
                painter = rememberDrawablePainter(image),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.heightIn(max = ChatBubbleDefaults.previewImageSize)
            )
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
        ) {
            // A null title becomes an empty string, so this Text is still laid out.
            Text(
                overflow = TextOverflow.Ellipsis,
                text = message.title ?: "",
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 2,
            )
            // The vertical padding applies only when a body exists, spacing it from the title and
            // the host.
            message.body?.let { body ->
                Text(
                    overflow = TextOverflow.Ellipsis,
                    text = body,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 4,
                    modifier = Modifier
                        .padding(vertical = AppDimens.Gaps.small)
                        .alpha(ContentAlpha.medium)
                )
            }
            // The host is taken from normalizeUrl's result, not the ensureScheme form used for
            // clicking. If parsing yields no host, the host line is omitted.
            Uri.parse(TextUtil.normalizeUrl(message.link)).host?.let { host ->
                Text(
                    text = host,
                    fontStyle = FontStyle.Italic,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    modifier = Modifier
                        .padding(top = AppDimens.Gaps.small)
                        .alpha(ContentAlpha.medium)
                )
            }
        }
    }
}
