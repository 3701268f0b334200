/*
 * Names a contact list request whose body is always {"subscribe": true}, sent through
 * VersionedRequest.
 */
package com.norverex.android.base.connection.request

import org.json.JSONObject

class RequestSubscriberContactList : VersionedRequest("subscriber contact list") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("subscribe", true)
        }
    }
}
