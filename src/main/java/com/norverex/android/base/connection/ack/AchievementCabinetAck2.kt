/*
 * Turns a response body into a list of achievement cabinet entries for the callback. On code 200
 * the body is cast to a JSONArray and each element is parsed with Gson on its own, so one
 * malformed entry becomes null in its slot instead of failing the whole list; any other code
 * yields an empty list.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.achievements.AchievementCabinetEntry
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.util.NullableTypeAdapterFactory
import callback.ResponseCallback
import org.json.JSONArray

class AchievementCabinetAck2(
    request: JsonRequest,
    listener: ResponseCallback<List<AchievementCabinetEntry?>, JsonRequest>
) : ResponseAck<List<AchievementCabinetEntry?>, JsonRequest>(request, listener) {

    /**
     * Built once per ack with NullableTypeAdapterFactory registered and reused for every entry in
     * the array.
     */
    private val gson: Gson = GsonBuilder().registerTypeAdapterFactory(NullableTypeAdapterFactory()).create()

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<AchievementCabinetEntry?> {
        if (code == 200) {
            // Throws ClassCastException if a 200 body is not a JSONArray; getJSONObject below also
            // throws if an element is not an object.
            jsonBody as JSONArray
            return buildList {
                for (i in 0 until jsonBody.length()) {
                    val entryJson = jsonBody.getJSONObject(i)

                    // Entries that fail to parse are added as null
                    val model: AchievementCabinetEntry? = try {
                        gson.fromJson(entryJson.toString(), AchievementCabinetEntry::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }

                    add(model)
                }
            }
        }
        // Reached for every non-200 code; subCode and message are ignored.
        return emptyList()
    }
}
