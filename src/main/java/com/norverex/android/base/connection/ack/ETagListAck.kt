/*
 * Parses a success response that lists notification ids into ServerNotificationId values, pairing
 * each id with the eTag read from that element's additionalInfo object; other status codes yield
 * null data.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.JsonRequest
import app.notification.ServerNotificationIdSdo as ServerNotificationId
import org.json.JSONArray

/**
 * Parses the response from the server for a set of notifications & the associated ETag.
 *
 * JSON is:
 * [{
 * "additionalInfo":{"eTag":"1_-93725429233220605"},
 * "id":1049499000000000001},
 * {"additionalInfo":{"eTag":"1_-98026502505252030"},
 * "id":402691000000000002}]
 */
class ETagListAck<T : JsonRequest>(request: T,
                      listener: ResponseCallback<List<ServerNotificationId>, T>
) : ResponseAck<List<ServerNotificationId>, T>(request, listener) {

    /**
     * An element lacking id or additionalInfo.eTag throws JSONException, which ResponseAck catches
     * and reports as a -102 response.
     */
    private fun parseETags(jsonArray: JSONArray) : List<ServerNotificationId> {
        val eTags = ArrayList<ServerNotificationId>()
        var i = 0
        while (i < jsonArray.length()) {
            val id = jsonArray.getJSONObject(i).getLong("id")
            val eTag = jsonArray.getJSONObject(i).getJSONObject("additionalInfo").getString("eTag")
            eTags.add(ServerNotificationId(id, eTag))
            ++i
        }
        return eTags
    }

    /**
     * Only status 200 is parsed, and then a non-array body throws ClassCastException, which is
     * reported as -103.
     */
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<ServerNotificationId>? {
        return if (code == 200) {
            parseETags(jsonBody as JSONArray)
        } else {
            null
        }
    }
}
