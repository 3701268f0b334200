package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.message2.MimeType
import org.json.JSONObject

abstract class VersionedRequest2(
    requestName: String,
    version: Int = 1,
    val contentMimeType: MimeType
) : JsonRequest(requestName, version) {
    /**
     * Built from the name as given, spaces included: name "x", version 2 gives "/v2/x/".
     */
    open val requestPath = "/v$version/$requestName/"

    /**
     * The getter calls getJSONContent() on every read; nothing is cached.
     */
    open val jsonBody: JSONObject
        get() {
            return getJSONContent()
        }

    /*
    Extensions call this to get the json body, which is the result of getJSONContent()
     */
}
