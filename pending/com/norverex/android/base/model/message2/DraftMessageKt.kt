package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata
import com.norverex.android.base.model.message.storage.DraftMessageEntity
import com.norverex.core.util.TimeUtils
import com.norverex.core.util.toEpochMicros
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID

/**
 * Outbound messages expire one day after they are built.
 */
private val outboundTtl = Duration.of(1, ChronoUnit.DAYS)

/**
 * Re-encodes the stored text as UTF-8, the inverse of DraftMessage.text.
 */
fun DraftMessageEntity.toDraftMessage() = DraftMessage(
    recipient = ContactableIdentifier(id, isGroup),
    mimeType = mimeType,
    data = content.toByteArray()
)

/**
 * Stores the draft as UTF-8-decoded text, stamped with the save time in epoch microseconds.
 */
fun DraftMessage.toStoredMessage(myId: Long) = DraftMessageEntity(
    ownerId = myId,
    id = recipient.id,
    isGroup = recipient.isGroup,
    mimeType = mimeType,
    content = text,
    timestamp = Instant.now().toEpochMicros()
)

/**
 * Each call creates a new flight ID, so converting one draft twice yields two distinct outbound
 * messages.
 */
fun DraftMessage.toOutboundMessage(
    myId: Long,
    metadata: MessageMetadata? = null,
    embeds: MessageEmbeds? = null,
) = Message2.Outbound(
    expiresAt = TimeUtils.now().plus(outboundTtl),
    recipient = recipient,
    originator = ContactableIdentifier(myId, false),
    mimeType = mimeType,
    data = data,
    metadata = metadata,
    embeds = embeds,
    clientGeneratedFlightId = UUID.randomUUID().toString(),
    status = MessageStatus.PENDING
)
