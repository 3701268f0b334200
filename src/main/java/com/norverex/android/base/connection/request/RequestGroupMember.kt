/*
 * Builds a version-1 "group member" request naming a group and a subscriber by id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

/**
 * As a data class, equality covers both groupId and the private subscriberId.
 */
data class RequestGroupMember(
    val groupId: Long,
    private val subscriberId: Long
) : JsonRequest(
    "group member",
    1
) {
    override fun getRequestBody(): JSONObject = JSONObject()
        .put("groupId", groupId)
        .put("subscriberId", subscriberId)
}
