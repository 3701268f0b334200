/*
 * Renders a chat system event as a centered block: up to two partly overlapping avatars above a
 * pill-shaped line of text. Tapping anywhere in the block flips a local expanded flag, which
 * animates the event's local time in or out beside the avatars. The text is a generic string when
 * the instigator name is null; otherwise it formats the message's own string resource with the
 * instigator and target names. Each avatar tap passes that user's id to onAvatarClicked.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import com.norverex.android.R
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.Spacing
import com.norverex.android.ui.theme.ThemeShapes
import com.norverex.android.ui.util.clickableArea
import com.norverex.android.ui.util.thenIf
import com.norverex.android.util.formatTime
import com.norverex.core.util.toLocalDateTime
import java.time.Instant

@Composable
fun SystemMessage(
    message: ChatItem.System,
    onAvatarClicked: (Long) -> Unit,
    modifier: Modifier = Modifier
) {
    val instigatorName = message.instigatorName
    val victimId = message.targetId
    val instigatorId = message.instigatorId
    // Held with remember, so every item starts collapsed and the flag is lost once the item leaves
    // composition.
    var expanded by remember { mutableStateOf(false) }
    // The click handler comes before the padding and the caller's modifier, so the tap area spans
    // the full width, including the horizontal padding.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .clickable { expanded = !expanded }
            .fillMaxWidth()
            .padding(horizontal = Spacing.Content.horizontal)
            .then(modifier)
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Spacing.Content.bottom)
        ) {
            // The avatar is drawn larger than avatarSize by one spacing on each side to leave room
            // for its background-coloured border ring; with avatarSize 40.dp and spacing 2.dp,
            // size is 44.dp.
            val size = ChatBubbleDefaults.avatarSize + ChatBubbleDefaults.spacing * 2
            // When both avatars are shown they are shifted apart so that they overlap partially
            if (victimId != null) {
                Box(
                    modifier = Modifier
                        .thenIf(instigatorId > 0, Modifier.padding(start = ChatBubbleDefaults.avatarSize * 0.75f))
                        .clip(ThemeShapes.avatar)
                        .clickableArea(onClick = { onAvatarClicked(victimId) })
                        .padding(ChatBubbleDefaults.spacing)
                ) {
                    Avatar(
                        size = size,
                        id = victimId,
                        isFemale = false,
                        avatarUrl = message.targetAvatarUrl,
                        modifier = Modifier.align(Alignment.TopCenter),
                        border = BorderStroke(ChatBubbleDefaults.spacing, MaterialTheme.colorScheme.background),
                        charmUrl = message.targetCharm?.imageUrl,
                        statusCode = message.targetOnlineStatus?.code
                    )
                }
            }
            // Only a positive instigator id shows the avatar; zero or a negative id leaves just
            // the target avatar, if any.
            if (instigatorId > 0) {
                Box(
                    modifier = Modifier
                        .thenIf(victimId != null, Modifier.padding(end = ChatBubbleDefaults.avatarSize * 0.75f))
                        .clip(ThemeShapes.avatar)
                        .clickableArea(onClick = { onAvatarClicked(message.instigatorId) })
                        .padding(ChatBubbleDefaults.spacing)
                ) {
                    Avatar(
                        size = size,
                        id = message.instigatorId,
                        isFemale = false,
                        avatarUrl = message.instigatorAvatarUrl,
                        modifier = Modifier.align(Alignment.TopCenter),
                        border = BorderStroke(ChatBubbleDefaults.spacing, MaterialTheme.colorScheme.background),
                        charmUrl = message.instigatorCharm?.imageUrl,
                        statusCode = message.instigatorOnlineStatus?.code
                    )
                }
            }
            // The large start padding pushes the timestamp to the right of the avatar cluster so
            // that it does not cover the avatars.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .padding(start = ChatBubbleDefaults.avatarSize * 3)
                    .padding(start = Spacing.Bubble.start)
            ) {
                // Called by its full name so the top-level overload is used, not the ColumnScope
                // extension that the enclosing Column's receiver would select.
                androidx.compose.animation.AnimatedVisibility(
                    visible = expanded,
                    enter = fadeIn() + slideInVertically(),
                    exit = fadeOut() + slideOutVertically(),
                ) {
                    Timestamp(message.timestamp, modifier = Modifier.align(Alignment.CenterEnd))
                }
            }
        }
        // A 50 percent corner radius rounds the short ends fully, giving a pill shape whatever the
        // text length.
        Surface(
            shape = RoundedCornerShape(50),
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            val text =
                if (instigatorName == null) stringResource(id = R.string.system_message_generic)
                else {
                    // A missing target name falls back to the anonymous user string, so the format
                    // call always gets two arguments.
                    val victimName = message.targetName ?: stringResource(id = R.string.anonymous_user)
                    // The resource must take two arguments, in this order: instigator first,
                    // target second.
                    stringResource(message.stringResId, instigatorName, victimName)
                }
            Text(
                text = AnnotatedString(text),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(
                    horizontal = Spacing.Bubble.horizontal,
                    vertical = Spacing.Bubble.vertical
                )
            )
        }
    }
}

/**
 * Converts the instant to a local date-time, formats it as a time with the current context, and
 * shows it on one line in the current content colour at medium alpha.
 */
@Composable
private fun Timestamp(instant: Instant, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val localTime = instant.toLocalDateTime().formatTime(context)
    Text(
        text = localTime,
        style = MaterialTheme.typography.bodySmall,
        color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
        maxLines = 1,
        modifier = Modifier.then(modifier)
    )
}
