/*
 * Request whose body carries only the group id under "id"; equality and hashing depend on that id
 * alone.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestGroupAudioRequestAdd(private val groupId: Long) : JsonRequest("group audio request add") {
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("id", groupId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val request = other as? RequestGroupAudioRequestAdd ?: return false
        // Uses a safe cast, so any non-instance, including null, is unequal.
        return groupId == request.groupId
    }

    override fun hashCode(): Int {
        // The class name in the hash separates it from sibling requests that hash the same group
        // id.
        return Objects.hash("RequestGroupAudioRequestAdd", groupId)
    }
}
