/*
 * Handles the reply to a show-recommends settings request by parsing its body into a single
 * Boolean.
 */
package com.norverex.android.base.connection

import callback.ResponseCallback
import com.norverex.android.base.connection.ack.ResponseAck
import com.norverex.android.base.connection.request.RequestSubscriberSettingsShowRecommends
import org.json.JSONObject

class RecommendationAck(
    request: RequestSubscriberSettingsShowRecommends,
    listener: ResponseCallback<Boolean, RequestSubscriberSettingsShowRecommends>
) : ResponseAck<Boolean, RequestSubscriberSettingsShowRecommends>(request, listener) {
    /**
     * Expects a JSONObject holding a recommendation object with a boolean recommendation field. A
     * missing key or a different body type throws.
     */
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Boolean {
        return (jsonBody as JSONObject).getJSONObject("recommendation").getBoolean("recommendation")
    }
}
