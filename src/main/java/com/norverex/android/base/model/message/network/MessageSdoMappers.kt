/*
 * Converts a server MessageSdo into an inbound Message2 event or a MessageEntity for storage, and
 * builds a MessageSdo from a JSONObject with Gson and the MessageEmbeds adapter.
 */
package com.norverex.android.base.model.message.network

import com.google.gson.GsonBuilder
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.storage.MessageEntity
import com.norverex.android.base.model.message2.ChatKeys
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageFactory
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.core.util.toInstant
import org.json.JSONObject

/**
 * The originator is always marked as non-group, the server id becomes uuid, and flightId is
 * carried over so the event can be matched to a sent message.
 */
fun MessageSdo.toChatMessageEvent() = Message2.Inbound(
    serverTimestamp = timestamp.toInstant(),
    recipient = ContactableIdentifier(recipient.id, isGroup),
    originator = ContactableIdentifier(originator.id, false),
    mimeType = MessageFactory.mimeTypeOf(mimeType),
    text = data,
    metadata = metadata,
    embeds = embeds,
    edited = edited,
    flightId = flightId,
    uuid = id
)

/**
 * Server history is stored already in FINISHED status, and the server id is stored as `uuid`.
 */
fun MessageSdo.toStorageEntity() = MessageEntity(
   conversationId = ChatKeys.createConversationId(originator.id, recipient.id, isGroup),
   recipient = recipient.id,
   isGroup = isGroup,
   originator = originator.id,
   mimeType = MessageFactory.mimeTypeOf(mimeType),
   metadata = metadata,
   embeds = embeds,
   data = data,
   timestampMicro = timestamp,
   status = MessageStatus.FINISHED,
   lastEdit = edited,
   uuid = id,
   flightId = flightId,
)

/**
 * This parses the same way as parseMessageUpdateSdo, with a new Gson per call. data is taken from
 * the raw JSON only when it holds a ByteArray, decoded as UTF-8, and otherwise becomes an empty
 * string.
 */
fun JSONObject.parseMessageSdo(): MessageSdo? {
   val gson = GsonBuilder()
            .registerTypeAdapter(
                MessageEmbeds::class.java,
                MessageEmbeds.GsonSerializer()
            )
            .create()

   val sdo = gson.fromJson(this.toString(), MessageSdo::class.java)

   return sdo?.copy(data = (opt("data") as? ByteArray)?.toString(Charsets.UTF_8) ?: "")
}
