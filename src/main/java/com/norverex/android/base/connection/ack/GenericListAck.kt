/*
 * Open base that parses a batched reply, a JSON array whose elements each carry a "body" object
 * and headers, into ETagResponse entries. Each body is handed to the request's own parseResponse,
 * and the entry's ETag and cache age come from that element's headers.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.BaseDataRequest
import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.ETagResponse
import com.norverex.android.base.util.getCacheMaxAge
import com.norverex.android.base.util.getETag
import com.norverex.android.base.util.getHeaders
import callback.ResponseCallback
import org.json.JSONArray

internal open class GenericListAck<R : BaseDataRequest<Data>, Data>(
        request: R,
        listener: ResponseCallback<List<ETagResponse<Data>>, R>)
    : ResponseAck<List<ETagResponse<Data>>, R>(request, listener) {

    override fun parseBody(
            code: Int,
            subCode: Int?,
            message: String?,
            jsonBody: Any
    ): List<ETagResponse<Data>> {
        val games = arrayListOf<ETagResponse<Data>>()
        // Each element must be an object with a "body" object, or getJSONObject throws
        // JSONException and the whole parse fails.
        jsonBody as JSONArray
        for (i in 0 until jsonBody.length()) {
            // Every element is parsed with the outer status code and subcode, not a per-element
            // one.
            val partial =
                    request.parseResponse(
                            code, subCode, message, jsonBody.getJSONObject(i).getJSONObject("body"))
            val headers = jsonBody.getJSONObject(i).getHeaders()
            val eTag = headers.getETag()
            // The cache max age comes from the element's headers, falling back to the inherited
            // serverRevision when absent.
            games += ETagResponse(
                    code,
                    ETag(eTag),
                    headers?.getCacheMaxAge() ?: super.serverRevision,
                    partial as Data)
        }
        // An empty array gives an empty list.
        return games
    }
}
