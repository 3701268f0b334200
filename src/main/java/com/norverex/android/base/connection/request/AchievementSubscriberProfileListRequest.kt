/*
 * Builds a request for one subscriber's achievement profiles, putting the subscriber id under
 * "id". Equality and hash depend only on that id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

/**
 * Request a list of achievement profiles for a subscriber
 */
internal class AchievementSubscriberProfileListRequest(
    private val subscriberId: Long
) : JsonRequest("achievement subscriber profile list") {

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("id", subscriberId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AchievementSubscriberProfileListRequest) return false
        // The name is not compared because the class always passes the same fixed name to its
        // superclass.
        return subscriberId == other.subscriberId
    }

    override fun hashCode() = subscriberId.hashCode()
    override fun toString() = "RequestAchievementSubscriberProfileList(subscriberId=$subscriberId)"
}
