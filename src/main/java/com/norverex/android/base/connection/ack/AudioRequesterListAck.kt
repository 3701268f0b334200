/*
 * Builds audio requesters from a 200 JSON array body, one per object element; other codes give
 * null rather than an empty list.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.AudioRequester
import callback.ResponseCallback
import org.json.JSONArray

internal class AudioRequesterListAck(
    request: JsonRequest,
    listener: ResponseCallback<List<AudioRequester>, JsonRequest>
) : ResponseAck<List<AudioRequester>, JsonRequest>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<AudioRequester>? {
        return if (code == 200) {
            val arrayRange = 0 until (jsonBody as JSONArray).length()
            // optJSONObject returns null for an element that is not an object, and mapNotNull
            // drops it, so the result can be shorter than the array.
            arrayRange.mapNotNull { i ->
                jsonBody.optJSONObject(i)?.let { json -> AudioRequester.fromJson(json.toString()) }
            }
        } else {
            null
        }
    }
}
