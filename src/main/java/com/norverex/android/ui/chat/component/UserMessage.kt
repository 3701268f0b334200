package com.norverex.android.ui.chat.component

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.chat.presentation.ChatItem.ItemType.*
import com.norverex.android.ui.chat.component.ChatBubble.ChatBubbleChainType
import java.time.Instant
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A user's or bot's message in the chat's list: its bubble by the item's type (own messages at the end, others' at the
 * start), the sender's name above others' first bubble of a chain (a click opens the sender), the text, and the tip
 * total of a tipped message (a click opens its tips). A long click offers the message's actions; a click on an image
 * opens it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun UserMessage(
    message: ChatItem.Normal,
    currentUser: Long,
    onClickAvatar: (Long) -> Unit,
    onClickImage: (Instant) -> Unit,
    onLongClick: (Instant, String) -> Unit,
    onClickTip: (Instant) -> Unit,
    tipsEnabled: Boolean,
    bubbleType: ChatBubbleChainType = ChatBubbleChainType.NONE,
    isLast: Boolean = false,
) {
    val own = message.originatorId == currentUser
    val image = message.type in listOf(OUTBOUND_IMAGE, INBOUND_IMAGE, BOT_IMAGE)
    // The name heads a chain of others' bubbles, so it shows on the topmost one only.
    val header: (@Composable ChatBubbleShaper.() -> Unit)? =
        if (own || bubbleType == ChatBubbleChainType.MIDDLE || bubbleType == ChatBubbleChainType.BOTTOM) null
        else { {
            Text(message.name, style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.clickable { onClickAvatar(message.originatorId) }.padding(startPadding.paddingValues).padding(top = 4.dp))
        } }
    val content: @Composable ChatBubbleShaper.() -> Unit = {
        val clicks = Modifier.combinedClickable(
            onClick = { if (image) onClickImage(message.timestamp) },
            onLongClick = { onLongClick(message.timestamp, message.content) },
        ).padding(startPadding.paddingValues).padding(vertical = 6.dp, horizontal = 4.dp)
        // An image shows its picture once loaded (its address until then).
        val picture = if (image) rememberPicture(message.content) else null
        if (picture != null) Image(picture, contentDescription = message.content, modifier = clicks.sizeIn(maxWidth = 240.dp, maxHeight = 240.dp))
        else Text(message.content, modifier = clicks)
        if (tipsEnabled && message.tipped) {
            Text("${message.tipTotal}", style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.clickable { onClickTip(message.timestamp) }.padding(startPadding.paddingValues))
        }
    }
    Box(Modifier.fillMaxWidth().padding(bottom = if (isLast) 8.dp else 0.dp),
        contentAlignment = if (own) Alignment.CenterEnd else Alignment.CenterStart) {
        when (message.type) {
            OUTBOUND_MESSAGE -> ChatBubble.Outbound(chainType = bubbleType, header = header, content = content)
            OUTBOUND_MESSAGE_ME -> ChatBubble.OutboundMe(chainType = bubbleType, header = header, content = content)
            OUTBOUND_MESSAGE_ALERT -> ChatBubble.OutboundAlert(chainType = bubbleType, header = header, content = content)
            OUTBOUND_IMAGE -> ChatBubble.OutboundImage(chainType = bubbleType, header = header, content = content)
            INBOUND_MESSAGE -> ChatBubble.Inbound(chainType = bubbleType, header = header, content = content)
            INBOUND_MESSAGE_ME -> ChatBubble.InboundMe(chainType = bubbleType, header = header, content = content)
            INBOUND_MESSAGE_ALERT -> ChatBubble.InboundAlert(chainType = bubbleType, header = header, content = content)
            INBOUND_IMAGE -> ChatBubble.InboundImage(chainType = bubbleType, header = header, content = content)
            BOT_MESSAGE -> ChatBubble.Bot(chainType = bubbleType, header = header, content = content)
            BOT_MESSAGE_ME -> ChatBubble.BotMe(chainType = bubbleType, header = header, content = content)
            BOT_MESSAGE_ALERT -> ChatBubble.BotAlert(chainType = bubbleType, header = header, content = content)
            BOT_IMAGE -> ChatBubble.BotImage(chainType = bubbleType, header = header, content = content)
            MESSAGE_PACK -> ChatBubble.MessagePack(chainType = bubbleType, header = header, content = content)
            UNSUPPORTED_MESSAGE_PACK -> MessagePackUnsupportedWebView()
        }
    }
}

/** An image message's picture from its address (a link, or one's own file while it uploads); null until loaded, or if it can't be. */
@Composable
private fun rememberPicture(address: String): ImageBitmap? {
    val context = LocalContext.current.applicationContext
    return produceState<ImageBitmap?>(null, address) {
        value = withContext(Dispatchers.IO) {
            runCatching { Glide.with(context).asBitmap().load(address).submit().get().asImageBitmap() }.getOrNull()
        }
    }.value
}
