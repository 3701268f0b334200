/*
 * Parses a 200 JSON object body into a GroupAudioRequestAddResponse; other codes give null.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.JsonRequest
import callback.ResponseCallback
import org.json.JSONObject

internal class GroupAudioRequestAddAck(request: JsonRequest, listener: ResponseCallback<GroupAudioRequestAddResponse?, JsonRequest>) : ResponseAck<GroupAudioRequestAddResponse?, JsonRequest>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): GroupAudioRequestAddResponse? {
        return if (code == 200) {
            // The cast throws ClassCastException if a 200 body is not a JSONObject.
            GroupAudioRequestAddResponse.fromJson((jsonBody as JSONObject).toString())
        } else {
            null
        }
    }
}
