/*
 * Converts a status-200 JSON array of subscriber contacts into ContactListResponseEntry values.
 * Each entry takes its id from the element and its nickname, privileges, hash and online state
 * from the nested additionalInfo object.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestSubscriberContactList
import com.norverex.android.base.subscriptions.ContactListResponseEntry
import org.json.JSONArray
import org.json.JSONObject

class GroupMemberListAck(
    request: RequestSubscriberContactList,
    listener: ResponseCallback<List<ContactListResponseEntry>, RequestSubscriberContactList>?
) : ResponseAck<List<ContactListResponseEntry>, RequestSubscriberContactList>(request, listener) {

    /**
     * Every field is read with a strict getter, so a missing key throws JSONException and
     * ResponseAck reports -102.
     */
    private fun parseMember(json: JSONObject): ContactListResponseEntry {
        val additionalInfo = json.getJSONObject("additionalInfo")
        val id = json.getLong("id")
        val nickname = additionalInfo.getString("nicknameShort")
        val privileges = additionalInfo.getInt("privileges")
        val hash = additionalInfo.getString("hash")
        val onlineState = additionalInfo.getInt("onlineState")
        return ContactListResponseEntry(id, nickname, privileges, hash, onlineState)
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<ContactListResponseEntry> {
        val entries = ArrayList<ContactListResponseEntry>()
        // For a status other than 200 the data is an empty list rather than null.
        if (code == 200) {
            // A non-array body fails here with ClassCastException, which is reported as -103.
            requireInstance(jsonBody, JSONArray::class.java)
            val jsonArray = jsonBody as JSONArray
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)
                entries.add(parseMember(json))
            }
        }
        return entries
    }
}
