/*
 * Sends a group member update: the body carries the subscriber ID, group ID and capabilities
 * integer under matching keys.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class GroupMemberUpdateRequest(
        val subscriberId: Long,
        private val groupId: Long,
        private val capabilities: Int) : JsonRequest("group member update")
{
    override fun getRequestBody(): JSONObject = JSONObject()
            .put("subscriberId", subscriberId)
            .put("groupId", groupId)
            .put("capabilities", capabilities)

    /**
     * Equality requires the same concrete class and equal subscriber, group and capabilities
     * values; the request name is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GroupMemberUpdateRequest

        if (subscriberId != other.subscriberId) return false
        if (groupId != other.groupId) return false
        if (capabilities != other.capabilities) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so equal requests share a hash.
        return Objects.hash(subscriberId, groupId, capabilities)
    }
}
