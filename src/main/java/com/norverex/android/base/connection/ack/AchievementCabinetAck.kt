/*
 * Turns a 200 response whose body is a JSON array into a list of achievement cabinet entries,
 * parsing each element separately with Gson; any other code gives an empty list.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.norverex.android.base.achievements.AchievementCabinetEntry
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.util.NullableTypeAdapterFactory
import callback.ResponseCallback
import org.json.JSONArray

internal class AchievementCabinetAck(
    request: JsonRequest,
    listener: ResponseCallback<List<AchievementCabinetEntry?>?, JsonRequest>
) : ResponseAck<List<AchievementCabinetEntry?>?, JsonRequest>(request, listener) {

    /**
     * Built once per ack with NullableTypeAdapterFactory registered, and reused for every element.
     */
    private val gson = GsonBuilder().registerTypeAdapterFactory(NullableTypeAdapterFactory()).create()

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): List<AchievementCabinetEntry?> {
        return if (code == 200) {
            val arrayRange = 0 until (jsonBody as JSONArray).length()
            arrayRange.map {
                try {
                    // A JsonParseException puts null in that slot, so one bad element does not
                    // drop the others and the list length matches the array length; an element
                    // that is not an object makes getJSONObject throw JSONException, which this
                    // catch does not handle.
                    gson.fromJson(jsonBody.getJSONObject(it).toString(), AchievementCabinetEntry::class.java)
                } catch (e: JsonParseException) {
                    null
                }
            }
        } else {
            emptyList()
        }
    }
}
