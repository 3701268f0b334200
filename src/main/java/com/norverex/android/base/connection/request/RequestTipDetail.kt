/*
 * Builds a paged tip detail request for one context item in a group. It sends the context type's
 * server value along with the offset and the limit.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.tip.TipContext.TipContextType
import org.json.JSONObject

data class RequestTipDetail(
    private val groupId: Long,
    private val contextType: TipContextType,
    private val contextId: Long,
    private val offset: Int = 0,
    private val limit: Int = DEFAULT_LIMIT
): JsonRequest("tip detail") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("groupId", groupId)
            put("contextType", contextType.serverValue)
            put("id", contextId)
            put("offset", offset)
            put("limit", limit)
        }
    }

    companion object {
        private const val DEFAULT_LIMIT = 20
    }

}
