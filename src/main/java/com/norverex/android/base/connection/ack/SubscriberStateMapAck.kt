/*
 * Reads the "state" integer of each subscriber from a 207 multi-status body into a map keyed by
 * subscriber id; any other code, including 200, gives an empty map.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.SubscriberPresenceRequest
import callback.ResponseCallback
import org.json.JSONObject

internal class SubscriberStateMapAck(request: SubscriberPresenceRequest, listener: ResponseCallback<Map<Long, Int?>, SubscriberPresenceRequest>) : ResponseAck<Map<Long, Int?>, SubscriberPresenceRequest>(request, listener) {
    private fun parseStates(jsonBody: JSONObject): Map<Long, Int?> {
        val map: MutableMap<Long, Int?> = mutableMapOf()

        // Example: {"3":{"code":200,"body":{"state":1}},"4":{"code":500}} gives {3=1, 4=null},
        // provided isSuccessCode accepts 200 and rejects 500.
        jsonBody.keys().forEach { key ->
            val subscriberId = key.toLongOrNull()
            val subscriberJson = jsonBody.optJSONObject(key)

            // Keys that are not numbers, and values that are not objects, are skipped and get no
            // map entry.
            if (subscriberId != null && subscriberJson != null) {
                // getInt throws JSONException if "code" is missing; a failed status is still
                // recorded, with a null state.
                val status = subscriberJson.getInt("code")
                if (ServerResponse.StatusCodes.isSuccessCode(status).not()) {
                    map[subscriberId] = null
                    return@forEach
                }

                // A missing "body" gives a null state; a body without "state" makes getInt throw.
                val state = subscriberJson
                    .optJSONObject("body")
                    ?.getInt("state")

                map[subscriberId] = state
            }
        }

        // Returns a read-only copy, so the mutable builder map is not exposed.
        return map.toMap()
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Map<Long, Int?> {
        return if (code == 207) {
            parseStates(jsonBody as JSONObject)
        } else {
            emptyMap()
        }
    }
}
