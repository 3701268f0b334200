/*
 * Request whose body is just the group id under "id"; two instances with the same id are equal and
 * hash alike.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestGroupAudioRequestClear(val groupId: Long) : JsonRequest("group audio request clear") {
    override fun getRequestBody() = JSONObject().apply {
        // JSONObject.put returns the object, and apply returns it too, giving the body.
        put("id", groupId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val request = other as? RequestGroupAudioRequestClear ?: return false
        return groupId == request.groupId
    }

    override fun hashCode(): Int {
        return Objects.hash("RequestGroupAudioRequestClear", groupId)
    }
}
