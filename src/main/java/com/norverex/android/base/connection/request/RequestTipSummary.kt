/*
 * Builds a tip summary request for several context ids of one type in a group. Both equals and
 * hashCode cover the group id, the context type and the id list, so the same ids in the same order
 * make equal requests.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.tip.TipContext.TipContextType
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class RequestTipSummary(
    val groupId: Long,
    val contextType: TipContextType,
    private val contextIds: List<Long>
) : JsonRequest("tip summary") {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The list comparison checks contents and order, so reordered ids make a different
        // request.
        return other is RequestTipSummary
                && groupId == other.groupId
                && contextType == other.contextType
                && contextIds == other.contextIds
    }

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("groupId", groupId)
            put("contextType", contextType.serverValue)
            val ids = JSONArray()
            // Unlike the tip subscribe request, "idList" is always sent here, as [] when there are
            // no ids.
            contextIds.forEach { id -> ids.put(id) }
            put("idList", ids)
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(groupId, contextType, contextIds)
    }

    companion object
}
