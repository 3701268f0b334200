/*
 * Sends a named request for a group's achievement profiles whose body holds only the group id
 * under "id". Equality and hash are based on the request name and that id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

/**
 * Request a list of achievement profiles for a group
 */
internal class AchievementGroupProfileListRequest internal constructor(
    private val groupId: Long
) : JsonRequest(NAME) {
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("id", groupId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as AchievementGroupProfileListRequest

        if (this.name != other.name) return false
        if (this.groupId != other.groupId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, so two requests for group 7 give equal hash
        // codes.
        return Objects.hash(this.name, this.groupId)
    }

    private companion object {
        const val NAME = "achievement group profile list"
    }
}
