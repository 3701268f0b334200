/*
 * Builds the JSON body of a named request for a group's achievements, carrying the group id, an
 * optional parent id and the order's server name. Equality and hashing cover the request name and
 * those three fields, so two requests for the same data compare equal and hash alike.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.achievements.Order
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

/**
 * Request for a list of achievements for a group
 */
internal class AchievementGroupListRequest internal constructor(
    private val groupId: Long,
    private val parentId: Long?,
    private val order: Order
) : JsonRequest(NAME) {
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("id", groupId)
            // parentId may be null, and org.json's put removes the key for a null value, so the
            // body then has no "parentId" entry at all.
            put("parentId", parentId)
            put("order", order.serverName)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as AchievementGroupListRequest

        if (this.name != other.name) return false
        if (this.groupId != other.groupId) return false
        if (this.parentId != other.parentId) return false
        if (this.order != other.order) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(name, groupId, parentId, order)
    }

    private companion object {
        const val NAME = "achievement group list"
    }
}
