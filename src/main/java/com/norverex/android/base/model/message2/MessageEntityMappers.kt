package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.storage.MessageEntity
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant

/** A message as the `Message` table stores it; the gap's range is its data. */
fun Message2.toEntity(): MessageEntity = MessageEntity(
    conversationId = fingerprint.conversationId,
    recipient = recipient.id,
    isGroup = recipient.isGroup,
    originator = originator.id,
    mimeType = mimeType,
    data = data.toString(Charsets.UTF_8),
    timestampMicro = timestamp.toEpochMicros(),
    status = status,
    uuid = uuid,
    flightId = flightId,
    metadata = metadata,
    embeds = embeds,
    lastEdit = editEvent,
)

/** Finished rows that others sent come back as received messages; the signed-in user's ([myId]) and unfinished ones as outgoing. */
fun MessageEntity.toMessage(myId: Long? = null): Message2 {
    val to = ContactableIdentifier(recipient, isGroup)
    val from = ContactableIdentifier(originator, false)
    val time = timestampMicro.toInstant()
    return when {
        isGap -> Message2.Gap(time, to, from, Message2.Gap.parse(data), status)
        status == MessageStatus.FINISHED && originator != myId ->
            Message2.Inbound(time, to, from, mimeType, data, metadata, embeds, lastEdit, flightId, uuid, status)
        else -> Message2.Outbound(
            time, to, from, mimeType, data.toByteArray(Charsets.UTF_8), metadata, embeds, lastEdit, flightId, uuid, status
        )
    }
}
