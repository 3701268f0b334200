package com.norverex.android.base.model.tip

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger
import org.json.JSONObject

@Keep
data class Tip(val id: Int, val quantity: Int = 0, val credits: Long? = null, val magnitude: Int? = null) {

    /**
     * Computed on each read, so Gson neither serializes it nor leaves it unset on parse. Credits
     * 250, quantity 5 gives 50; quantity 0 is treated as 1, giving 250.
     */
    val unitCredits: Long
        get() = (credits ?: 0) / (if (quantity == 0) 1 else quantity)

    @Throws(org.json.JSONException::class)
    fun toRequestJSON(): JSONObject {
        // Gson omits the nulled fields, leaving id and quantity.
        val json = Gson().toJson(this.copy(credits = null, magnitude = null), Tip::class.java)
        return JSONObject(json)
    }

    companion object {

        val TAG = Tip::class.java.simpleName

        fun parse(jsonObject: JSONObject): Tip? {
            return try {
                Gson().fromJson(jsonObject.toString(), Tip::class.java)
            } catch (exception: JsonSyntaxException) {
                Logger.fatal(TAG, "Cannot parse from jsonString: $jsonObject", exception)
                null
            }
        }
    }
}
