/*
 * Shows a deleted message as centered, italic, full-width text and tracks whether it is the last
 * touched deleted message, using state and callbacks the caller owns. The message timestamp serves
 * as its identity: a tap toggles it in or out of that state, and a long press sets it and then
 * reports the timestamp to onMessageLongClicked with null for disableActions. While it is the last
 * touched one, the box is fixed to the bubble minimum height.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontStyle
import com.norverex.android.chat.presentation.ChatItem.Deleted
import com.norverex.android.ui.util.thenIf
import java.time.Instant

@Composable
fun DeletedMessage(
    message: Deleted,
    onMessageLongClicked: (messageId: Instant?, disableActions: Boolean?) -> Unit,
    lastTouchedDeletedMessage: State<Instant?>,
    setLastTouchedDeletedMessage: (Instant?) -> Unit,
    unsetLastTouchedDeletedMessage: (Instant?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on message, so when the message changes or the item leaves composition, the old
    // instance's captured timestamp is handed to the unset callback.
    DisposableEffect(key1 = message) {
        onDispose {
            unsetLastTouchedDeletedMessage(message.timestamp)
        }
    }
    // Order matters: the caller's modifier follows the conditional height, and clip comes before
    // combinedClickable so the press ripple stays inside the medium shape. Matching is by Instant
    // equality, so two deleted messages with the same timestamp would both count as touched.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .thenIf(
                message.timestamp == lastTouchedDeletedMessage.value,
                Modifier.height(ChatBubbleDefaults.minHeight),
            )
            .then(modifier)
            .clip(MaterialTheme.shapes.medium)
            .combinedClickable(
                onClick = {
                    // A tap toggles whether this deleted message is the last touched one
                    if (lastTouchedDeletedMessage.value == message.timestamp) {
                        unsetLastTouchedDeletedMessage(message.timestamp)
                    } else {
                        setLastTouchedDeletedMessage(message.timestamp)
                    }
                },
                onLongClick = {
                    setLastTouchedDeletedMessage(message.timestamp)
                    onMessageLongClicked(message.timestamp, null)
                }
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = message.message,
            modifier = Modifier.alpha(ContentAlpha.high),
            fontStyle = FontStyle.Italic,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
