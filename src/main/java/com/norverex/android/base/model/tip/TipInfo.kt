/*
 * Describes a tip sent within a group from one subscriber to another. It holds the list of tipped
 * items, their context and a version. parse reads the fields by key, delegates each list entry to
 * Tip.parse and the context to TipContext.parse, and returns null when any required key is missing
 * or malformed.
 */
package com.norverex.android.base.model.tip

import androidx.annotation.Keep
import com.norverex.common.Logger
import org.json.JSONException
import org.json.JSONObject

@Keep
data class TipInfo(val groupId: Long, val sourceSubscriberId: Long, val subscriberId: Long,
                   val tipList: List<Tip>, val context: TipContext, val version: Long = 0) {
    /**
     * Sums credits over all tips, counting null as 0: credits 100, null and 50 give 150.
     */
    val weight = tipList.fold(0L) { acc, tip -> acc.plus(tip.credits ?: 0) }

    /**
     * True for an empty list; a tip with null credits makes it false.
     */
    fun isFreeOnly() = tipList.all { it.credits == 0L }

    companion object {

        private const val KEY_GROUP_ID = "groupId"
        private const val KEY_SOURCE_SUBSCRIBER_ID = "sourceSubscriberId"
        private const val KEY_SUBSCRIBER_ID = "subscriberId"
        private const val KEY_CHARM_LIST = "charmList"
        private const val KEY_TIP_CONTEXT = "context"
        private const val KEY_VERSION = "version"

        private val TAG = TipInfo::class.java.simpleName

        fun parse(jsonObject: JSONObject): TipInfo? {
            return try {
                val groupId = jsonObject.getLong(KEY_GROUP_ID)
                val sourceSubscriberId = jsonObject.getLong(KEY_SOURCE_SUBSCRIBER_ID)
                val subscriberId = jsonObject.getLong(KEY_SUBSCRIBER_ID)
                val tipList = mutableListOf<Tip>()
                (jsonObject.optJSONArray(KEY_CHARM_LIST))?.apply {
                    for (i in 0 until length()) {
                        Tip.parse(getJSONObject(i))?.let { tipList.add(it) }
                    }
                }
                // An unknown context type throws JSONException here, which the catch below turns
                // into a null result.
                val context = TipContext.parse(jsonObject.getJSONObject(KEY_TIP_CONTEXT))
                val version = jsonObject.optLong(KEY_VERSION, 0)
                TipInfo(groupId, sourceSubscriberId, subscriberId, tipList, context, version)
            } catch (exception: JSONException) {
                Logger.fatal(TAG, "Cannot parse from jsonString: $jsonObject", exception)
                null
            }
        }
    }
}
