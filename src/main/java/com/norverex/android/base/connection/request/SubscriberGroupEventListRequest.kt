/*
 * Requests the subscriber's group event list. subscribe defaults to false, so the body is
 * {"subscribe": false} unless true is passed.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class SubscriberGroupEventListRequest(
    private val subscribe: Boolean = false
) : JsonRequest("subscriber group event list") {

    override fun getRequestBody(): JSONObject = JSONObject().put("subscribe", subscribe)

    override fun toString(): String = "RequestSubscriberGroupEventList(subscribe=$subscribe)"
}
