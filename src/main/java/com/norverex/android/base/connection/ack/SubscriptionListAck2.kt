/*
 * Converts a status-200 JSON array of privileged group members into entries. Each entry pairs the
 * member's capabilities, scoped to the request's group id, with the member's hash; other status
 * codes give null data.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestGroupMemberPrivilegedList
import com.norverex.android.base.subscriptions.GroupMemberCapabilities
import com.norverex.android.base.subscriptions.GroupMemberPrivilegedResponseEntry
import org.json.JSONArray
import org.json.JSONObject

class SubscriptionListAck2(
    request: RequestGroupMemberPrivilegedList,
    listener: ResponseCallback<List<GroupMemberPrivilegedResponseEntry>?, RequestGroupMemberPrivilegedList>
) : ResponseAck<List<GroupMemberPrivilegedResponseEntry>?, RequestGroupMemberPrivilegedList>(request, listener) {

    /**
     * The id, capabilities and hash fields are all required, and a missing key throws
     * JSONException, which ResponseAck reports as -102.
     */
    private fun parseSubscription(json: JSONObject): GroupMemberPrivilegedResponseEntry {
        val entry = GroupMemberCapabilities(
            request.groupId,
            subscriberId = json.getLong("id"),
            capabilities = json.getInt("capabilities")
        )
        val hash = json.getString("hash")
        return GroupMemberPrivilegedResponseEntry(entry, hash)
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<GroupMemberPrivilegedResponseEntry>? {
        return if (code == 200) {
            // A non-array body throws ClassCastException here, which is reported as -103.
            jsonBody as JSONArray
            // The list is presized to the array length because every element produces exactly one
            // entry.
            val entries: MutableList<GroupMemberPrivilegedResponseEntry> =
                ArrayList(jsonBody.length())
            for (i in 0 until jsonBody.length()) {
                val json = jsonBody.getJSONObject(i)
                entries.add(parseSubscription(json))
            }
            entries
        } else null
    }
}
