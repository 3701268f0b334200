/*
 * Asks for the presence of the given subscribers and always subscribes. Equality follows
 * subscriberIds as a list, so [1, 2] and [2, 1] are different requests.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject

data class SubscriberPresenceRequest(
    val subscriberIds: List<Long>
) : JsonRequest("subscriber presence") {

    override fun getRequestBody(): JSONObject = JSONObject()
        .put("idList", JSONArray(subscriberIds))
        .put("subscribe", true)

    override fun toString(): String = "RequestSubscriberPresence(subscriberIds=$subscriberIds)"
}
