/*
 * Groups the tips recorded for one context id together with a version. parse reads the id,
 * collects each charmList entry through Tip.parse, and returns null on any JSONException, for
 * example a missing id key.
 */
package com.norverex.android.base.model.tip

import androidx.annotation.Keep
import com.norverex.common.Logger
import org.json.JSONException
import org.json.JSONObject

@Keep
data class TipSummaryInfo(val id: Long, val tipList: List<Tip>, val version: Long = 0) {

    companion object {

        private const val KEY_CONTEXT_ID = "id"
        private const val KEY_CHARM_LIST = "charmList"
        private const val KEY_VERSION = "version"

        private val TAG = TipSummaryInfo::class.java.simpleName

        fun parse(jsonObject: JSONObject): TipSummaryInfo? {
            return try {
                val id = jsonObject.getLong(KEY_CONTEXT_ID)
                val tipList = mutableListOf<Tip>()
                (jsonObject.optJSONArray(KEY_CHARM_LIST))?.apply {
                    for (i in 0 until length()) {
                        Tip.parse(getJSONObject(i))?.let { tipList.add(it) }
                    }
                }
                // The version defaults to 0 when the key is absent.
                val version = jsonObject.optLong(KEY_VERSION, 0)
                TipSummaryInfo(id, tipList, version)
            } catch (exception: JSONException) {
                Logger.fatal(TAG, "Cannot parse from jsonString: $jsonObject", exception)
                null
            }
        }
    }
}
