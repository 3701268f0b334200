/*
 * Extracts the sdp string from the reply to a group audio consume request, and only code 200 is
 * read.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestGroupAudioConsume
import callback.ResponseCallback
import org.json.JSONObject

class SdpStringAck(
    request: RequestGroupAudioConsume,
    listener: ResponseCallback<String, RequestGroupAudioConsume>
) : ResponseAck<String, RequestGroupAudioConsume>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): String? {
        return if (code == 200) {
            // A non-object body gives null through the safe cast, and a missing sdp key gives an
            // empty string from optString, not null.
            requireInstance(jsonBody, JSONObject::class.java)
            (jsonBody as? JSONObject)?.optString("sdp")
        } else null
    }
}
