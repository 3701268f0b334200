/*
 * Builds the subscriber block list from a 200 array response. Each entry's id is read from the top
 * level, and its nickname, privileges and hash come from a nested additionalInfo object. Other
 * codes give an empty list.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestSubscriberBlockList
import com.norverex.android.base.subscriptions.BlockedListResponseEntry
import callback.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles converting the response for the subscription info list request and passing it to the ResponseCallback.
 */
class SubscriptionInfoListAck(
    request: RequestSubscriberBlockList,
    listener: ResponseCallback<List<BlockedListResponseEntry>, RequestSubscriberBlockList>?
) :
    ResponseAck<List<BlockedListResponseEntry>, RequestSubscriberBlockList>(request, listener) {

    /**
     * Uses strict getters, so a missing additionalInfo, id, nicknameShort, privileges or hash
     * throws JSONException and aborts the whole list instead of skipping the entry. Example: {id:
     * 5, additionalInfo: {nicknameShort: "a", privileges: 2, hash: "h"}} becomes an entry with
     * subscriberId 5 and privileges 2.
     */
    private fun parseSubscriptionInfo(json: JSONObject): BlockedListResponseEntry {
        val additionalInfo = json.getJSONObject("additionalInfo")
        return BlockedListResponseEntry(
            subscriberId = json.getLong("id"),
            nickNameShort = additionalInfo.getString("nicknameShort"),
            privileges = additionalInfo.getInt("privileges"),
            hash = additionalInfo.getString("hash")
        )
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<BlockedListResponseEntry> {
        return if (code == 200) {
            requireInstance(jsonBody, JSONArray::class.java)
            val jsonArray = jsonBody as JSONArray
            val subs = mutableListOf<BlockedListResponseEntry>()
            for (i in 0 until jsonArray.length()) {
                // getJSONObject throws if an element is not an object.
                val sub = jsonArray.getJSONObject(i).let { parseSubscriptionInfo(it) }
                subs.add(sub)
            }
            subs
        } else {
            emptyList()
        }
    }
}
