/*
 * Pulls the "extended" part of a subscriber from either a single or a multi-status response and
 * parses it; a missing part or any other code gives null.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestSubscriberSubscribe
import com.norverex.android.base.profiles.Subscriber.Extended
import callback.ResponseCallback
import org.json.JSONObject

internal class SubscriberExtendedAck(request: RequestSubscriberSubscribe, listener: ResponseCallback<Extended, RequestSubscriberSubscribe>) : ResponseAck<Extended, RequestSubscriberSubscribe>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Extended? {
        val extended: JSONObject? = when (code) {
            // For 200, "extended" is read from the top level of the body.
            200 -> {
                (jsonBody as JSONObject).optJSONObject("extended")
            }
            207 -> {
                // For 207, the body is keyed by subscriber id as a string, so only the entry for
                // request.subscriberId is read, and then its body.extended.
                val subscriberJson = (jsonBody as JSONObject).optJSONObject(request.subscriberId.toString())
                // getInt throws JSONException if the entry exists but has no "code" field.
                val code = subscriberJson?.getInt("code")
                val bodyJson = subscriberJson?.optJSONObject("body")
                val responseJson = bodyJson?.optJSONObject("extended")

                responseJson
            }
            else -> null
        }

        return extended?.let { Extended.fromJson(it.toString()) }
    }

    companion object
}
