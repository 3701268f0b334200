/*
 * Request whose body has "id" holding the subscriber id; equality comes from the data class.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class RequestSubscriberContactAdd(private val subscriberId: Long) : JsonRequest("subscriber contact add") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().put("id", this.subscriberId)
    }
}
