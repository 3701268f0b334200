/*
 * Requests the subscriber's group list through VersionedRequest, always sending subscribe set to
 * true.
 */
package com.norverex.android.base.connection.request

import org.json.JSONObject

class SubscriberGroupListRequest : VersionedRequest("subscriber group list") {
    override fun getRequestBody(): JSONObject = JSONObject().putOpt("subscribe", true)
}
