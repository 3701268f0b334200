/*
 * Builds the "subscriber block list" request on VersionedRequest, with a fixed body.
 */
package com.norverex.android.base.connection.request

import org.json.JSONObject

class RequestSubscriberBlockList : VersionedRequest(
    "subscriber block list"
) {
    /**
     * The body never varies; it always holds subscribe set to true.
     */
    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("subscribe", true)
    }
}
