/*
 * Maps a Message2 onto the MessageSendNdo used as the message-send body, taking recipient, type,
 * metadata, embeds, data and flight id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.model.message2.Message2

internal fun Message2.toMessageSendNdo() = buildMessageSendNdo(this)

/**
 * Arguments are positional, so their order must follow MessageSendNdo's constructor. A null
 * metadata stays null.
 */
private fun buildMessageSendNdo(message: Message2) = MessageSendNdo(
    message.recipient.id,
    message.recipient.isGroup,
    message.mimeType.value,
    message.metadata?.forMessageSend(),
    message.embeds,
    message.data,
    message.flightId,
)
