/*
 * Holds one tip line for a subscriber: a charm id, its quantity and credits. It converts to and
 * from JSON through Gson, so the JSON keys are the property names.
 */
package com.norverex.android.base.model.tip

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.profiles.ProfileIdentifier
import com.norverex.common.Logger
import org.json.JSONObject

@Keep
data class TipDetailItem(val subscriber: ProfileIdentifier, val charmId: Int, val quantity: Int, val credits: Long) {

    fun asJSON() = JSONObject(Gson().toJson(this, TipDetailItem::class.java))

    companion object {

        private val TAG = TipDetailItem::class.java.simpleName

        // On a JsonSyntaxException the input is logged through Logger.fatal and null is returned.
        fun parse(jsonObject: JSONObject): TipDetailItem? {
            return try {
                Gson().fromJson(jsonObject.toString(), TipDetailItem::class.java)
            } catch (exception: JsonSyntaxException) {
                Logger.fatal(TAG, "Cannot parse from jsonString: $jsonObject", exception)
                null
            }
        }
    }
}
