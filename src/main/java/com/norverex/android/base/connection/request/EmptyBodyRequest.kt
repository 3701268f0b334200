/*
 * Base for requests that always send an empty JSON object as the body, with the protocol version
 * defaulting to 1.
 */
package com.norverex.android.base.connection.request

import org.json.JSONObject

sealed class EmptyBodyRequest(
    name: String,
    protocolVersion: Int = 1
) : VersionedRequest(name, protocolVersion) {

    override fun getRequestBody(): JSONObject {
        return JSONObject()
    }
}
