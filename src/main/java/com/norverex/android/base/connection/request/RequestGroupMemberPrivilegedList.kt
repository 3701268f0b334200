/*
 * Builds a request for a group's privileged member list whose body sends the group id as "id" with
 * "subscribe" set to true. Equality compares only the group id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestGroupMemberPrivilegedList(
        val groupId: Long) : JsonRequest("group member privileged list") {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as RequestGroupMemberPrivilegedList // Won't fail because of java class check above
        if (groupId != other.groupId) {
            return false
        }

        return true
    }

    override fun getRequestBody(): JSONObject {
        return JSONObject().put("id", groupId).put("subscribe", true)
    }

    override fun hashCode(): Int {
        // Includes name besides groupId, while equals checks groupId alone. Equal instances
        // therefore share a hash only when their names also match.
        return Objects.hash(name, groupId)
    }
}
