/*
 * Builds the JSON body for a sealed family of group role requests from four abstract values that
 * each subclass supplies. The group, role and subscriber ids are always sent.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

sealed class GroupSubscriberRoleRequest(
        requestName: String) : JsonRequest(requestName) {

    abstract val groupId: Long
    abstract val subscriberId: Long
    abstract val roleId: Int
    abstract val replaceSubscriberId: Long?

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("groupId", groupId)
            put("roleId", roleId)
            // A null or -1 replacement id means none, so the key is left out; any other value,
            // e.g. 42, is sent as "replaceSubscriberId": 42.
            if (replaceSubscriberId != null && replaceSubscriberId != -1L) {
                put("replaceSubscriberId", replaceSubscriberId)
            }
            put("subscriberId", subscriberId)
        }
    }
}
