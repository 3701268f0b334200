/*
 * Requests a group's role summary, sending the id under "groupId"; two instances with the same
 * group id are equal.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class RequestGroupRoleSummary(private val groupId: Long) : JsonRequest("group role summary") {
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("groupId", groupId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RequestGroupRoleSummary
        // The exact class check comes first, so the cast cannot fail.
        return groupId == other.groupId
    }

    override fun hashCode(): Int {
        // The hash uses the group id alone.
        return Objects.hash(groupId)
    }

    companion object
}
