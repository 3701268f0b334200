/*
 * Sealed base for deleting feed notifications by id. The ids list becomes the idList body, and
 * equality needs the same runtime class, the same name and the same ids in the same order.
 * Factory.create chooses the global or the subscriber subclass.
 */
package com.norverex.android.base.connection.request

import app.newsfeed.FeedType
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject

sealed class ServerNotificationDeleteRequest(
    private val requestName: String,
    private val ids: List<Long>
) : JsonRequest(requestName) {

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        // For example ids [5, 9] give {"idList":[5,9]}; an empty list gives an empty array.
        put("idList", JSONArray(ids))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ServerNotificationDeleteRequest

        if (requestName != other.requestName) return false
        if (ids != other.ids) return false

        return true
    }

    override fun hashCode(): Int {
        var result = requestName.hashCode()
        // 961 is 31 squared; an Int overflow here just wraps, which is harmless for a hash.
        result = 961 * result + ids.hashCode()
        return result
    }

    companion object Factory {
        fun create(feedType: FeedType, ids: List<Long>): ServerNotificationDeleteRequest {
            // Each FeedType value maps to its own subclass; a new value needs a branch because
            // there is no else.
            return when (feedType) {
                FeedType.Global -> RequestNotificationGlobalDelete(ids)
                FeedType.Subscriber -> NotificationSubscriberDeleteRequest(ids)
            }
        }
    }
}
