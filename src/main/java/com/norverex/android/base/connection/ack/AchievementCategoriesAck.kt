/*
 * Parses a 200 JSON array body into achievement categories with a plain Gson instance; other codes
 * give an empty list.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.achievements.AchievementCategory
import com.norverex.android.base.connection.JsonRequest
import callback.ResponseCallback
import org.json.JSONArray

internal class AchievementCategoriesAck(
    request: JsonRequest,
    listener: ResponseCallback<List<AchievementCategory>, JsonRequest>
) : ResponseAck<List<AchievementCategory>, JsonRequest>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<AchievementCategory> {
        return if (code == 200) {
            try {
                // The whole array is parsed in one call, so a syntax error anywhere discards every
                // category and gives the same empty list as a non-200 code.
                Gson().fromJson(
                    (jsonBody as JSONArray).toString(),
                    Array<AchievementCategory>::class.java
                ).toList()
            } catch (jsonSyntaxException: JsonSyntaxException) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }
}
