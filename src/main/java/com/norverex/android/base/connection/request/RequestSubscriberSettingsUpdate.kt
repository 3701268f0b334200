/*
 * Builds a "subscriber settings update" request that sends only the settings given. Status and the
 * recommendation flag are each optional, but at least one is required.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.core.constants.PresenceStatus2
import org.json.JSONObject

data class RequestSubscriberSettingsUpdate(
    private val status: PresenceStatus2.Status? = null,
    private val showRecommendations: Boolean? = null
) : JsonRequest(
    "subscriber settings update"
) {
    /**
     * Each given setting is wrapped in its own nested object. A status alone gives
     * {"state":{"state":code}}. Passing both settings adds both keys.
     */
    override fun getRequestBody(): JSONObject {
        val body = JSONObject()

        var changed = false

        if (status != null) {
            changed = true
            body.putOpt("state", JSONObject().putOpt("state", status.code))
        }
        if (showRecommendations != null) {
            changed = true
            body.putOpt("recommendation", JSONObject().putOpt("recommendation", showRecommendations))
        }
        // The check runs when the body is built, not at construction. So a request with neither
        // setting fails only when it is sent.
        if (!changed) {
            throw IllegalArgumentException("At least one parameter must be provided")
        }
        return body
    }
}
