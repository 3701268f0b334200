/*
 * Builds a "report add" request with a report type, a target id, a description and a reason id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class RequestReportAdd(
    private val type: String?,
    private val targetId: Long,
    private val description: String?,
    private val reasonId: Int
): JsonRequest(
    "report add"
) {
    /**
     * Putting a null type or description removes that key, so the body then leaves it out.
     */
    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("type", type)
            .put("targetId", targetId)
            .put("description", description)
            .put("reasonId", reasonId)
    }
}
