/*
 * Builds a group member delete request whose body carries only the group id. Equality and hashing
 * use that id alone, so two instances for the same group compare equal.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestGroupMemberDelete(
        val groupId: Long) : JsonRequest("group member delete") {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Requires the exact same runtime class, so an object of any other type is never equal.
        if (javaClass != other?.javaClass) {
            return false
        }

        other as RequestGroupMemberDelete // Won't fail because of java class check above
        if (groupId != other.groupId) {
            return false
        }

        return true
    }

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply { put("groupId", groupId) }
    }

    override fun hashCode(): Int {
        // Hashes only groupId, matching what equals compares.
        return Objects.hashCode(groupId)
    }
}
