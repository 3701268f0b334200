/*
 * Sealed base for feed clear requests. Each one sends an empty JSON object, two instances are
 * equal when they share runtime class and request name, and Factory.create picks the subclass for
 * a FeedType.
 */
package com.norverex.android.base.connection.request

import app.newsfeed.FeedType
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

sealed class ServerNotificationClearRequest(private val requestName: String) : JsonRequest(requestName) {

    override fun getRequestBody(): JSONObject = JSONObject()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ServerNotificationClearRequest

        if (requestName != other.requestName) return false

        return true
    }

    /**
     * Uses the name only, as equals does, so equal requests always hash alike.
     */
    override fun hashCode(): Int = requestName.hashCode() + 31

    companion object Factory {
        fun create(feedType: FeedType): ServerNotificationClearRequest {
            // The when has no else branch, so every FeedType value must map to a subclass here.
            return when (feedType) {
                FeedType.Global -> RequestNotificationGlobalClear()
                FeedType.Subscriber -> RequestNotificationSubscriberClear()
            }
        }
    }
}
