/*
 * Turns a server MessageUpdateSdo into either a ConversationUpdate or an inbound Message2, and
 * builds that update from a JSONObject through Gson with a custom MessageEmbeds adapter.
 */
package com.norverex.android.base.model.message.network

import com.google.gson.GsonBuilder
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message2.ConversationUpdate
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageFactory
import com.norverex.core.util.toInstant
import org.json.JSONObject

/**
 * Both the chat and the sender come from plain ids; the sender is never a group, and a null
 * mimeType gives null chatContent.
 */
fun MessageUpdateSdo.toMessageModel(myId: Long) = ConversationUpdate(
    userId = myId,
    timestamp = toInstant(timestamp),
    chatIdentifier = ContactableIdentifier(recipient.id, isGroup),
    senderId = ContactableIdentifier(originatorId, false),
    chatContent = mimeType?.let { MessageFactory.fromMimeType(it) },
    data = data,
    metadata = metadata,
    edit = edited
)

/**
 * The sender here comes from originator.id rather than originatorId, and flightId and
 * serverMessageId stay null.
 */
fun MessageUpdateSdo.toChatMessageEvent() = Message2.Inbound(
    timestamp = toInstant(timestamp),
    recipient = ContactableIdentifier(recipient.id, isGroup),
    sender = ContactableIdentifier(originator.id, false),
    content = MessageFactory.fromMimeType(mimeType),
    data = data,
    metadata = metadata,
    embeds = embeds,
    edit = edited,
    flightId = null,
    serverMessageId = null
)

/**
 * A new Gson instance is built on every call. After parsing, data is replaced: a ByteArray value
 * under "data" is decoded as UTF-8, and any other value or a missing key gives an empty string.
 */
fun JSONObject.parseMessageUpdateSdo(): MessageUpdateSdo? {
   val gson = GsonBuilder()
      .registerTypeAdapter(
         MessageEmbeds::class.java,
         MessageEmbeds.GsonSerializer()
      )
      .create()

   val sdo = gson.fromJson(this.toString(), MessageUpdateSdo::class.java)

   return sdo?.copy(
      data = (opt("data") as? ByteArray)?.toString(Charsets.UTF_8) ?: ""
   )
}
