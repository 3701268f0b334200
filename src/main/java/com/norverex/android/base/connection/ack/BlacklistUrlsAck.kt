/*
 * Turns the reply to a metadata URL blacklist request into BlacklistUrl items for the ResponseAck
 * pipeline. On a success code the JSON array body is converted to a list and each element is
 * mapped, and any element that fromJsonObject turns into null is dropped.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestMetadataUrlBlacklist
import com.norverex.android.base.model.metadata.BlacklistUrl
import com.norverex.android.base.util.toList
import com.norverex.common.Logger
import callback.ResponseCallback
import org.json.JSONArray

class BlacklistUrlsAck(
        request: RequestMetadataUrlBlacklist,
        listener: ResponseCallback<List<BlacklistUrl>, RequestMetadataUrlBlacklist>?
) : ResponseAck<List<BlacklistUrl>, RequestMetadataUrlBlacklist>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<BlacklistUrl>? {
        // A success body that is not a JSONArray makes the cast throw rather than return null.
        return if (ServerResponse.StatusCodes.isSuccessCode(code)) {

            (jsonBody as JSONArray)
                    .toList()
                    .mapNotNull { BlacklistUrl.fromJsonObject(it) }
        } else {
            // Every non-success code is logged at debug level with its subcode and message, then
            // gives null instead of an empty list.
            Logger.debug(TAG, "Code: $code SubCode: $subCode Message: $message")
            null
        }
    }

    companion object {
        val TAG = BlacklistUrlsAck::class.java.simpleName
    }

}
