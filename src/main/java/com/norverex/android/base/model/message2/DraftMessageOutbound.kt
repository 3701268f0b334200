package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import java.time.Instant
import java.util.UUID

/** The draft as a message that [originatorId] sends now: pending, under a new flight id, until the server answers. */
fun DraftMessage.toOutboundMessage(originatorId: Long): Message2.Outbound = Message2.Outbound(
    Instant.now(), recipient, ContactableIdentifier(originatorId, false), mimeType, data,
    null, null, null, UUID.randomUUID().toString(), null, MessageStatus.PENDING
)
