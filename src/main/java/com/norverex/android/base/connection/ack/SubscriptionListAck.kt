/*
 * Builds the subscriber's group list from a 200 array response. Each entry's id and capabilities
 * are read from the top level, and its name and hash come from a nested additionalInfo object. Any
 * other code returns the empty list created up front.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.SubscriberGroupListRequest
import com.norverex.android.base.subscriptions.GroupListResponseEntry
import callback.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles converting the response for the subscription list request and passing it to the ResponseCallback.
 */
class SubscriptionListAck(
    request: SubscriberGroupListRequest,
    listener: ResponseCallback<List<GroupListResponseEntry>, SubscriberGroupListRequest>?
) :
    ResponseAck<List<GroupListResponseEntry>, SubscriberGroupListRequest>(request, listener) {


    /**
     * id, additionalInfo, name and hash are required and throw JSONException when absent, which
     * fails the whole response; only capabilities is optional.
     */
    private fun parseSubscription(json: JSONObject): GroupListResponseEntry {
        val additionalInfo = json.getJSONObject("additionalInfo")
        return GroupListResponseEntry(
            groupId = json.getLong("id"),
            groupName = additionalInfo.getString("name"),
            myCapabilities = json.optInt("capabilities", 0),
            hash = additionalInfo.getString("hash")
        )
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<GroupListResponseEntry> {
        // Created before the code check so that non-200 responses return this empty list.
        val subs = mutableListOf<GroupListResponseEntry>()
        if (code == 200) {
            requireInstance(jsonBody, JSONArray::class.java)
            val jsonArray = jsonBody as JSONArray
            for (i in 0 until jsonArray.length()) {
                val sub = jsonArray.getJSONObject(i).let { parseSubscription(it) }
                subs.add(sub)
            }
        }
        return subs
    }
}
