/*
 * Builds a version-2 "charm list" request. The body carries the id list and the language id. The
 * headers add an ETag holding the hashes string.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class RequestCharmListV2(
    private val hashes: String,
    ids: List<Int>,
    val languageId: Int
) : JsonRequest(
    "charm list",
    2
) {
    val ids = ids.toList() // make a copy that won't be modified

    override fun getRequestBody() = JSONObject()
        .put("idList", JSONArray(ids))
        .put("languageId", languageId)

    /**
     * The ETag is added on top of whatever headers the base class builds.
     */
    override fun getRequestHeaders() = super.getRequestHeaders().put("ETag", hashes)

    /**
     * Equality and the hash use only ids. Two requests with different hashes or languageId
     * therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestCharmListV2

        if (ids != other.ids) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(ids)

    companion object
}
