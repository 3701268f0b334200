/*
 * Requests events by id, sending the ids as "idList" and an ETag header of comma-joined hashes.
 * Equality and hash cover the name, the id list and the ETag.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

/**
 * Request a list of events matching given ids
 */
internal class GroupEventRequest (ids: List<Long>, hashes: List<String>? = null): JsonRequest(NAME) {
    /**
     * toList makes a new list, so later changes to the caller's list do not alter the body or
     * equality.
     */
    val ids = ids.toList()

    /**
     * Hashes are joined only when there is one per id, e.g. ["a","b"] gives "a,b". A null or
     * mismatched list falls back to ids.size commas, e.g. ",,," for three ids.
     */
    private val etag = if (hashes != null && hashes.size == ids.size) {
        hashes.joinToString(",")
    } else {
        ",".repeat(ids.size)
    }

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("idList", JSONArray(ids))
        }
    }

    override fun getRequestHeaders(): JSONObject {
        return super.getRequestHeaders().apply {
            put("ETag",etag)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as GroupEventRequest

        if (this.name != other.name) return false
        if (this.ids != other.ids) return false
        if (this.etag != other.etag) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(this.name, this.ids, this.etag)
    }

    private companion object {
        const val NAME = "group event"
    }
}
