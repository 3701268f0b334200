/*
 * Deserialises a 200 JSON array body into group role summaries with a plain Gson instance; other
 * codes give null.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.grouprole.GroupRoleSummarySDO
import callback.ResponseCallback
import org.json.JSONArray

internal class GroupRoleSummaryListAck<T : JsonRequest>(
    request: T,
    listener: ResponseCallback<List<GroupRoleSummarySDO>?, T>
) : ResponseAck<List<GroupRoleSummarySDO>?, T>(request, listener) {

    /**
     * Subclassing TypeToken captures the generic list type for Gson.
     */
    class GroupRoleSummaryTypeToken : TypeToken<List<GroupRoleSummarySDO>?>()

    private fun parseArray(jsonArray: JSONArray): List<GroupRoleSummarySDO> {
        val typeToken = GroupRoleSummaryTypeToken()
        val type = typeToken.type
        /**
         * No exception is caught here, so malformed JSON throws out of parseBody instead of
         * becoming null.
         */
        return Gson().fromJson(jsonArray.toString(), type)
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<GroupRoleSummarySDO>? {
        return if (code == 200) {
            parseArray(jsonBody as JSONArray)
        } else {
            null
        }
    }
}
