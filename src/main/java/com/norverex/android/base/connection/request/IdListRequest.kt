/*
 * Sealed base for requests whose body is only the subclass's idList as a JSON array, with name and
 * version passed through.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject

sealed class IdListRequest(
    requestName: String,
    requestVersion: Int
) : JsonRequest(requestName, requestVersion) {

    abstract val idList: List<*>

    @Throws(org.json.JSONException::class)
    public override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("idList", JSONArray(idList))
    }
}
