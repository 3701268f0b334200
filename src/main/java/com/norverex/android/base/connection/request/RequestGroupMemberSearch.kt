/*
 * Serializes the search details with a default Gson instance, then reparses that text into a
 * JSONObject for the request body.
 */
package com.norverex.android.base.connection.request

import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class RequestGroupMemberSearch(
        private val params: GroupMemberSearchDetailsNDO) : JsonRequest("group member search") {
    override fun getRequestBody(): JSONObject {
        return JSONObject(GsonBuilder().create().toJson(params))
    }
}
