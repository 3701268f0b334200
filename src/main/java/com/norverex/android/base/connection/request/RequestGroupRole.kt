/*
 * Fetches group roles by id for one language. Each role's ETag goes into If-None-Match, so a
 * server that follows HTTP conditional requests can answer for copies the client already has.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.message.network.IntIdETag
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class RequestGroupRole(val roleIds: List<IntIdETag>, val languageId: Int)
    : JsonRequest("group role") {

    override fun getRequestBody() = JSONObject().apply {
        // The body keeps only the ids, in list order; for example ids 3 and 7 become
        // "idList":[3,7].
        put("idList", JSONArray(roleIds.map { listItem -> listItem.id }))
        put("languageId", languageId)
    }

    /**
     * The ETag values are joined with commas in roleIds order, matching the positions in idList.
     */
    override fun getRequestHeaders() = super.getRequestHeaders().put(
        "If-None-Match",
        roleIds.joinToString(",") { listItem -> listItem.eTag.value }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != RequestGroupRole::class.java) return false

        other as RequestGroupRole

        if (roleIds != other.roleIds || languageId != other.languageId) return false

        return true
    }

    /**
     * roleIds is compared as a list, so the same roles in a different order neither equal nor,
     * usually, hash alike.
     */
    override fun hashCode(): Int = Objects.hash(roleIds, languageId)

    companion object;
}
