/*
 * Requests the audio request list for a group, putting the id under "id" and asking to subscribe;
 * equality uses only the group id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestGroupAudioRequestList(private val groupId: Long) : JsonRequest("group audio request list") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("id", groupId)
            // The subscribe flag is always sent as true; no constructor parameter changes it.
            put("subscribe", true)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val request = other as? RequestGroupAudioRequestList ?: return false
        return groupId == request.groupId
    }

    override fun hashCode(): Int {
        return Objects.hash("RequestGroupAudioRequestList", groupId)
    }
}
