/*
 * Builds a tip subscription request for a list of groups. Equality and the hash follow the id
 * list's contents and order.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class RequestTipGroupSubscribe(
        private val groupIds: List<Long>) : JsonRequest("tip group subscribe") {
    override fun equals(other: Any?): Boolean {
        // Compares only the id lists, element by element in order, so [1, 2] and [2, 1] are
        // different requests.
        return when (other) {
            is RequestTipGroupSubscribe -> groupIds == other.groupIds
            else -> false
        }
    }

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            // An empty list sends {} with no "idList" key rather than an empty array.
            if (groupIds.isNotEmpty()) {
                JSONArray().let { groupList ->
                    groupIds.forEach { groupId -> groupList.put(groupId) }
                    put("idList", groupList)
                }
            }
        }
    }

    override fun hashCode(): Int {
        return Objects.hashCode(groupIds)
    }
}
