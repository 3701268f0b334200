/*
 * Asks for message updates to one contactable since a server timestamp; the body sends its ID,
 * whether it is a group, and the timestamp.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.ContactableIdentifier
import org.json.JSONObject
import java.util.Objects

/**
 * Request to list message updates since a given [messageServerTimestamp].
 **/
class MessageUpdateListRequest(
        private val contactableIdentifier: ContactableIdentifier,
        private val messageServerTimestamp: Long)
    : JsonRequest("message update list")
{
    /**
     * Both recipientId and isGroup come from the single ContactableIdentifier, so they always
     * describe the same target.
     */
    override fun getRequestBody(): JSONObject {
        return JSONObject()
                .put("recipientId", contactableIdentifier.id)
                .put("isGroup", contactableIdentifier.isGroup)
                .put("timestamp", messageServerTimestamp)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses an is-check rather than a class comparison; equality covers the identifier and
        // timestamp, and hashCode hashes the same two values.
        if (other !is MessageUpdateListRequest) return false

        if (contactableIdentifier != other.contactableIdentifier) return false
        if (messageServerTimestamp != other.messageServerTimestamp) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(contactableIdentifier, messageServerTimestamp)
    }
}
