/*
 * Hands the raw JSON object body to the listener without checking the status code, after logging
 * the code, sub-code and message at debug level.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestCharmListV2
import com.norverex.common.Logger
import callback.ResponseCallback
import org.json.JSONObject

class JsonObjectAck(
    request: RequestCharmListV2,
    listener: ResponseCallback<JSONObject, RequestCharmListV2>
) : ResponseAck<JSONObject, RequestCharmListV2>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): JSONObject? {
        Logger.debug(logTag, "Code: $code SubCode: $subCode Message: $message")
        // A body that is not a JSONObject, such as an array, gives null whatever the code.
        return if (jsonBody is JSONObject) jsonBody
        else null
    }

    companion object {
        private val logTag = JsonObjectAck::class.java.simpleName
    }
}
