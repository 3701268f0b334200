/*
 * Sealed base for paged notification list requests. The body fixes subscribe to true and limit to
 * 50 and changes only offset, while equality and hashing depend on runtime class, name and offset.
 */
package com.norverex.android.base.connection.request

import app.newsfeed.FeedType
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

sealed class ServerNotificationListRequest(
    private val requestName: String,
    private val offset: Int
) : JsonRequest(requestName) {

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("subscribe", true)
        put("offset", offset)
        // The limit never changes; callers choose which entries they get only through offset.
        put("limit", 50)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ServerNotificationListRequest

        if (requestName != other.requestName) return false
        if (offset != other.offset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = requestName.hashCode()
        // For example, offset 50 adds 50 to 961 times the name hash; overflow wraps.
        result = 961 * result + offset
        return result
    }

    companion object Factory {
        fun create(feedType: FeedType, offset: Int): ServerNotificationListRequest {
            // Global and Subscriber build different subclasses; there is no else branch, so a new
            // FeedType value needs its own branch.
            return when (feedType) {
                FeedType.Global -> RequestNotificationGlobalList(offset)
                FeedType.Subscriber -> NotificationSubscriberListRequest(offset)
            }
        }
    }
}
