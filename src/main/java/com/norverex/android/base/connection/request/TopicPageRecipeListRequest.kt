/*
 * Requests one page of topic recipes: the body sends offset, maximum results, recipe ID, language
 * ID and the recipe type's text.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.pages.PageRemoteSource.PageRecipeType
import org.json.JSONObject

data class TopicPageRecipeListRequest(
    val recipeType: PageRecipeType,
    private val offset: Int,
    private val maxResults: Int,
    private val recipeId: Long,
    private val languageId: Int
) : JsonRequest("topic page recipe list") {

    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("offset", offset)
            put("maxResults", maxResults)
            put("id", recipeId)
            put("languageId", languageId)
            // The type goes out as its text property rather than the enum name, while toString
            // shows the enum itself.
            put("type", recipeType.text)
        }
    }

    override fun toString(): String {
        return "RequestTopicPageRecipeList(recipeType=$recipeType, offset=$offset, maxResults=$maxResults, recipeId=$recipeId, languageId=$languageId)"
    }
}
