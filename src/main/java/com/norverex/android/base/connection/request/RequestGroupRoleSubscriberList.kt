/*
 * Requests the role subscriber list for a group, sending the id under "groupId" rather than "id",
 * together with subscribe set to true.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

internal class RequestGroupRoleSubscriberList(private val groupId: Long) : JsonRequest("group role subscriber list") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("groupId", groupId)
            put("subscribe", true)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check rejects subclasses as well as other types.
        if (javaClass != other?.javaClass) return false
        other as RequestGroupRoleSubscriberList
        return groupId == other.groupId
    }

    override fun hashCode(): Int {
        // Hashes only the group id, with no class name mixed in, unlike the audio request classes.
        return Objects.hash(groupId)
    }

    companion object
}
