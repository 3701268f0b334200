/*
 * Wraps a charm id and its cost and converts it to and from JSON with Gson, mirroring the field
 * names of the class.
 */
package com.norverex.android.base.model.tip

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger
import org.json.JSONObject

@Keep
class TipCharm(val id: Int, val cost: Long) {

    fun asJSON() = JSONObject(Gson().toJson(this, TipCharm::class.java))

    companion object {

        @JvmStatic
        fun fromJSON(json: JSONObject) = parse(json)

        private val TAG = TipCharm::class.java.simpleName

        // Malformed JSON is logged through Logger.fatal and yields null instead of throwing.
        fun parse(jsonObject: JSONObject): TipCharm? {
            return try {
                Gson().fromJson(jsonObject.toString(), TipCharm::class.java)
            } catch (exception: JsonSyntaxException) {
                Logger.fatal(TAG, "Cannot parse from jsonString: $jsonObject", exception)
                null
            }
        }
    }
}
