/*
 * Builds the body for the active stage list of a group, sending the group id as "id" only when it
 * is positive.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class RequestStageGroupActiveList(
    val groupId: Long
) : JsonRequest("stage group active list") {
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            // Zero or a negative id, e.g. -1, leaves the body as {}.
            if (groupId > 0) {
                put("id", groupId)
            }
        }
    }
}
