/*
 * Builds a "subscriber role summary" request for a single subscriber. The body holds only the
 * subscriberId, and equality is written by hand.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestSubscriberRoleSummary(
    private val subscriberId: Long
) : JsonRequest(
    "subscriber role summary"
) {
    override fun getRequestBody(): JSONObject = JSONObject().put("subscriberId", subscriberId)

    /**
     * Equality and the hash depend only on subscriberId, so two requests for the same subscriber
     * count as the same request.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestSubscriberRoleSummary

        return subscriberId == other.subscriberId
    }

    override fun hashCode(): Int = Objects.hash(subscriberId)

    companion object
}
