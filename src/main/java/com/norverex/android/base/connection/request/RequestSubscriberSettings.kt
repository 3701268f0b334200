/*
 * Base for "subscriber settings" requests. Each sealed subclass picks an attribute string, which
 * becomes the body's only field.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

sealed class RequestSubscriberSettings(
    private val attribute: String
) : JsonRequest(
    "subscriber settings"
) {
    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("attribute", attribute)
    }
}
