/*
 * Builds a map from subscriber id to profile. A 200 body is one subscriber, keyed by its own id; a
 * 207 body holds one status entry per id, and each entry is checked and parsed separately. Any
 * other code gives an empty map.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.SubscriberProfileRequest
import com.norverex.android.base.profiles.Subscriber
import callback.ResponseCallback
import org.json.JSONObject

class SubscriberMapAck(request: SubscriberProfileRequest, listener: ResponseCallback<Map<Long, Subscriber?>, SubscriberProfileRequest>) : ResponseAck<Map<Long, Subscriber?>, SubscriberProfileRequest>(request, listener) {
    /**
     * Example: {"5":{"code":200,"body":{...}},"x":{...},"7":{"code":404}} gives 5 to a Subscriber
     * and 7 to null, provided isSuccessCode accepts 200 and rejects 404; "x" is dropped.
     */
    private fun parseSubscriberMap(jsonBody: Any?): Map<Long, Subscriber?> {
        val json = jsonBody as JSONObject
        return json.keys().asSequence()
            .mapNotNull { key ->
                val subscriberId = key.toLongOrNull()
                    ?: return@mapNotNull null

                // A value that is not an object, a failed status or a missing "body" each gives
                // null for that id; getInt throws JSONException if "code" is absent.
                val subscriber = json.optJSONObject(key)?.let { detailJson ->
                    val status = detailJson.getInt("code")
                    if (ServerResponse.StatusCodes.isSuccessCode(status).not()) {
                        return@let null
                    }

                    detailJson
                        .optJSONObject("body")
                        ?.let { bodyJson -> toSubscriber(bodyJson) }
                }

                subscriberId to subscriber
            }
            .toMap()
    }

    private fun toSubscriber(jsonBody: JSONObject): Subscriber {
        return Subscriber.parse(jsonBody.toString())
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Map<Long, Subscriber?> {
        return when (code) {
            // A single-subscriber response is wrapped in a one-entry map, so listeners get the
            // same shape as for 207.
            200 -> toSubscriber(jsonBody as JSONObject).let { subscriber -> mapOf(subscriber.id to subscriber) }
            207 -> parseSubscriberMap(jsonBody)
            else -> emptyMap()
        }
    }
}
