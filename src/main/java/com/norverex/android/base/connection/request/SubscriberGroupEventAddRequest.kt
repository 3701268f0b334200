/*
 * Builds a request that sends one group event id as "id". As a data class, its equality and hash
 * come from eventId alone.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class SubscriberGroupEventAddRequest(
    private val eventId: Long
) : JsonRequest("subscriber group event add") {

    override fun getRequestBody(): JSONObject = JSONObject().put("id", eventId)

    override fun toString(): String = "RequestSubscriberGroupEventAdd(eventId=$eventId)"
}
