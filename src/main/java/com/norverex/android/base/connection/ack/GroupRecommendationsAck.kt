/*
 * Deserializes a group recommendation list. On code 200 each array element is rendered to JSON
 * text and mapped to GroupRecommendationResult with Gson, keeping array order. Every other code
 * gives an empty list.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.norverex.android.base.connection.request.RequestGroupRecommendationList
import callback.ResponseCallback
import org.json.JSONArray

class GroupRecommendationsAck(
        request: RequestGroupRecommendationList,
        listener: ResponseCallback<Collection<GroupRecommendationResult>, RequestGroupRecommendationList>
) : ResponseAck<Collection<GroupRecommendationResult>, RequestGroupRecommendationList>(request, listener) {

    private val tag = GroupRecommendationsAck::class.java.simpleName

    override fun parseBody(code: Int,
                           subCode: Int?,
                           message: String?,
                           jsonBody: Any): Collection<GroupRecommendationResult> {
        return if (code == 200) {
            // A body that is not a JSONArray makes this cast throw.
            jsonBody as JSONArray
            ArrayList<GroupRecommendationResult>().apply {
                for (i in 0 until jsonBody.length()) {
                    val jsonString = jsonBody.get(i).toString()
                    // A new Gson instance is created for each element, and a malformed element
                    // throws out of parseBody rather than being skipped.
                    add(Gson().fromJson(jsonString, GroupRecommendationResult::class.java))
                }
            }
        } else {
            emptyList()
        }
    }
}
