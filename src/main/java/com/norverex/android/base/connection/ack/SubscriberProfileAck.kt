/*
 * Builds a SubscriberWithExtended from the profile update response. The top-level object is parsed
 * as the subscriber, and its optional extended object is parsed separately.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.SubscriberProfileUpdateRequest
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberWithExtended
import callback.ResponseCallback
import org.json.JSONObject

internal class SubscriberProfileAck(request: SubscriberProfileUpdateRequest, listener: ResponseCallback<SubscriberWithExtended, SubscriberProfileUpdateRequest>) :
    ResponseAck<SubscriberWithExtended, SubscriberProfileUpdateRequest>(request, listener) {
    /**
     * The code is not checked, so any body that reaches here is parsed as a profile.
     */
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): SubscriberWithExtended {
        requireInstance(jsonBody, JSONObject::class.java)
        jsonBody as JSONObject
        val subscriber = Subscriber.parse(jsonBody.toString())
        // optJSONObject returns null when the key is absent or is not an object, which leaves
        // extended null instead of failing.
        val extendedJson = jsonBody.optJSONObject("extended")
        val extended = extendedJson?.let { Subscriber.Extended.fromJson(extendedJson.toString()) }
        return SubscriberWithExtended(subscriber, extended)
    }
}
