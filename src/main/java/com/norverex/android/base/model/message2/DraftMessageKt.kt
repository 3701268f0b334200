/*
 * Converts a draft between three forms: its stored entity, the in-memory DraftMessage, and a
 * pending outbound Message2. The entity keeps the recipient as a separate id and group flag, and
 * keeps the content as text. toDraftMessage rebuilds the recipient and encodes the text back to
 * bytes. toStoredMessage reads the decoded text and stamps the current time in microseconds.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata
import com.norverex.android.base.model.message.storage.DraftMessageEntity
import com.norverex.core.util.TimeUtils
import com.norverex.core.util.toEpochMicros
import java.time.Instant
import java.util.UUID

fun DraftMessageEntity.toDraftMessage() = DraftMessage(
    recipient = ContactableIdentifier(id, isGroup),
    mimeType = mimeType,
    data = content.toByteArray()
)

/**
 * myId becomes the owning userId, and the timestamp is taken at each call, so every conversion
 * carries the time it was made.
 */
fun DraftMessage.toStoredMessage(myId: Long) = DraftMessageEntity(
    userId = myId,
    id = recipient.id,
    isGroup = recipient.isGroup,
    mimeType = mimeType,
    content = text,
    timestampMicro = Instant.now().toEpochMicros()
)

/**
 * Each call creates a new flight ID, so converting one draft twice yields two distinct outbound
 * messages. The message is pending, stamped now, until the server answers.
 */
fun DraftMessage.toOutboundMessage(
    myId: Long,
    metadata: MessageMetadata? = null,
    embeds: MessageEmbeds? = null,
) = Message2.Outbound(
    serverTimestamp = TimeUtils.now(),
    recipient = recipient,
    originator = ContactableIdentifier(myId, false),
    mimeType = mimeType,
    data = data,
    metadata = metadata,
    embeds = embeds,
    edited = null,
    flightId = UUID.randomUUID().toString(),
    uuid = null,
    status = MessageStatus.PENDING
)
