/*
 * Request whose body has "id" set to the subscriber id; the data class derives equality from that
 * id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class RequestSubscriberBlockDelete(private val subscriberId: Long) :
    JsonRequest("subscriber block delete") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().put("id", this.subscriberId)
    }
}
