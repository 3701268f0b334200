/*
 * Converts a 200 response array into SearchResult objects, deserializing each row separately with
 * Gson.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.RequestSearch
import callback.ResponseCallback
import org.json.JSONArray

class SearchResultsAck(
    request: RequestSearch,
    listener: ResponseCallback<Collection<SearchResult>, RequestSearch>
) : ResponseAck<Collection<SearchResult>, RequestSearch>(request, listener) {
    private val logTag = SearchResultsAck::class.java.simpleName

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Collection<SearchResult>? {
        return if (code == 200) {
            jsonBody as JSONArray
            // Each element must be a JSON object, since getJSONObject throws on anything else; a
            // new Gson is created for every row.
            return (0 until jsonBody.length()).map {
                val rowJson = jsonBody.getJSONObject(it).toString()
                Gson().fromJson(rowJson, SearchResult::class.java)
            }
        } else {
            // Non-200 codes give an empty collection, not null.
            emptyList()
        }
    }
}
