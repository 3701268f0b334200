/*
 * Requests the achievement category list for one language; two requests are equal when their name
 * and language id match.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class AchievementCategoriesRequest(private val languageId: Int) : JsonRequest(NAME) {

    /**
     * The body has a single field, e.g. {"languageId": 2} for languageId 2.
     */
    override fun getRequestBody(): JSONObject = JSONObject().put("languageId", languageId)

    override fun hashCode(): Int {
        return Objects.hash(name, languageId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AchievementCategoriesRequest

        if (name != other.name) return false
        if (languageId != other.languageId) return false

        return true
    }

    companion object {
        private const val NAME = "achievement category list"
    }
}
