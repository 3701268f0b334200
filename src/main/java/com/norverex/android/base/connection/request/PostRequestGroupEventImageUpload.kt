/*
 * Builds the image upload request for a group event: the parent ImageDataRequest carries the
 * bytes, and this class adds the event id to the body.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.request.ImageDataRequest
import org.json.JSONObject

data class PostRequestGroupEventImageUpload(private val eventId: Long, private val byteArray: ByteArray) :
    ImageDataRequest("group-event-image-update", 1, imageData = byteArray) {
    override fun getRequestBody(): JSONObject {
        // The parent body gains "id", which here holds the event id, not a group id.
        return super.getRequestBody().put("id", eventId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PostRequestGroupEventImageUpload
        if (eventId != other.eventId) return false
        // Content comparison of the bytes, since array equality would otherwise be by reference.
        if (!byteArray.contentEquals(other.byteArray)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + byteArray.contentHashCode()
        return result
    }
}
