package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

data class RequestSearch(
    private val types: Collection<RelatedGroupsKind>,
    private val query: String,
    private val maxResults: Int,
    private val offset: Int
): JsonRequest(
    "search"
) {
    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("types", JSONArray(types.map {
                // Lowercasing uses the root locale, so the sent names do not depend on the device
                // locale.
                it.toString().lowercase(Locale.ROOT)
            }))
            .put("query", query)
            .put("maxResults", maxResults)
            .put("offset", offset)
    }
}
