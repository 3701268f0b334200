/*
 * Sends an update for a message in a group, identified by recipient and server timestamp,
 * optionally with metadata; construction rejects non-group identifiers.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageMetadata
import org.json.JSONObject
import java.util.Objects

class MessageUpdateRequest(
        private val contactableIdentifier: ContactableIdentifier,
        private val messageServerTimestamp: Long,
        private val metadata: MessageMetadata? = null)
    : JsonRequest("message update")
{
    /**
     * Throws UnsupportedOperationException at construction when the identifier is not a group, so
     * every instance that exists targets a group and isGroup is always sent as true.
     */
    init {
        if (!contactableIdentifier.isGroup) {
            throw UnsupportedOperationException("Message Deletion is only available in Groups")
        }
    }
    override fun getRequestBody(): JSONObject {
        return JSONObject()
                .put("recipientId", contactableIdentifier.id)
                .put("isGroup", contactableIdentifier.isGroup)
                .put("timestamp", messageServerTimestamp)
                .putOpt("metadata", metadata?.toJSONObject())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageUpdateRequest) return false

        if (contactableIdentifier != other.contactableIdentifier) return false
        if (messageServerTimestamp != other.messageServerTimestamp) return false
        if (metadata != other.metadata) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(contactableIdentifier, messageServerTimestamp, metadata)
    }
}
