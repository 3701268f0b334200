/*
 * Builds the body for fetching several achievements by id in one language. Two requests for the
 * same ids compare equal even when the ids were given in a different order.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class AchievementBatchRequest(
    val ids: List<Long>,
    private val languageId: Int
) : JsonRequest(NAME) {

    /**
     * Sorted copy, so [3, 1, 2] and [1, 2, 3] give the same body, hash and equality. Duplicates
     * are kept, so [1, 1] still differs from [1]; ids keeps the caller's order.
     */
    private val idList: List<Long> = ids.sorted()

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("idList", JSONArray(idList))
        put("languageId", languageId)
    }

    override fun hashCode(): Int {
        return Objects.hash(name, idList, languageId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AchievementBatchRequest

        if (name != other.name) return false
        if (idList != other.idList) return false
        if (languageId != other.languageId) return false

        return true
    }

    companion object {
        private const val NAME = "achievement"
    }
}
