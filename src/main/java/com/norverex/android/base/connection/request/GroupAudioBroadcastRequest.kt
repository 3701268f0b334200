/*
 * Builds the JSON body of a data-class request that carries a group ID, slot ID and SDP string;
 * the group ID is sent under the key id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class GroupAudioBroadcastRequest(
    val groupId: Long,
    val slotId: Int,
    val sdp: String
) : JsonRequest("group audio broadcast") {
    override fun getRequestBody(): JSONObject = JSONObject()
        .put("id", groupId)
        .put("slotId", slotId)
        .put("sdp", sdp)

    override fun toString(): String {
        return "RequestGroupAudioBroadcast(groupId=$groupId, slotId=$slotId, sdp=$sdp)"
    }
}
