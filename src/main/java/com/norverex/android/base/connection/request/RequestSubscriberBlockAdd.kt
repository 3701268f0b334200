/*
 * Asks to block one subscriber, sending its id as the only body field. That id alone drives
 * equality, hashing and toString.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

class RequestSubscriberBlockAdd(private val subscriberId: Long) : JsonRequest("subscriber block add") {
    override fun getRequestBody(): JSONObject = JSONObject().put("id", subscriberId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this is-check matches only this exact type.
        if (other !is RequestSubscriberBlockAdd) return false

        return subscriberId == other.subscriberId
    }

    override fun hashCode(): Int = subscriberId.hashCode()

    override fun toString(): String {
        return "RequestSubscriberBlockAdd(subscriberId=$subscriberId)"
    }
}
