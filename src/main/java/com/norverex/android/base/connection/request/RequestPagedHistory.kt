/*
 * Base for paged history requests. Subclasses supply the id, the page size, optional bounds and
 * the ordering, and getRequestBody assembles them into one JSON body.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

sealed class RequestPagedHistory(
    name: String,
    version: Int
) : JsonRequest(
    name,
    version
) {
    abstract val maxLimit: Int

    abstract val id: Long
    abstract val timestampBegin: Long?
    abstract val timestampEnd: Long?
    abstract val chronological: Boolean?

    private var limit: Int? = null

    /**
     * A maxLimit of 80 sends 50, while 15 sends 15. The result is also kept in limit. putOpt skips
     * nulls, so missing bounds or ordering add no key.
     */
    public override fun getRequestBody(): JSONObject {
        // the page size is capped at 50
        limit = minOf(maxLimit, 50)
        return JSONObject()
            .put("id", id)
            .put("limit", limit)
            .putOpt("timestampBegin", timestampBegin)
            .putOpt("timestampEnd", timestampEnd)
            .putOpt("chronological", chronological)
    }
}
