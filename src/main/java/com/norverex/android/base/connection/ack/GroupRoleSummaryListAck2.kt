/*
 * Deserializes a subscriber's group role summaries from a 200 array response in a single Gson call
 * and returns null for any other code.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norverex.android.base.connection.request.RequestSubscriberRoleSummary
import com.norverex.android.base.model.grouprole.GroupRoleSubscriberSummarySDO
import callback.ResponseCallback
import org.json.JSONArray

class GroupRoleSummaryListAck2(
    request: RequestSubscriberRoleSummary,
    listener: ResponseCallback<List<GroupRoleSubscriberSummarySDO>?, RequestSubscriberRoleSummary>
) :
    ResponseAck<List<GroupRoleSubscriberSummarySDO>?, RequestSubscriberRoleSummary>(request, listener) {

    /**
     * The TypeToken subclass keeps the generic List element type at runtime, so Gson builds
     * GroupRoleSubscriberSummarySDO objects instead of untyped maps.
     */
    private class GroupRoleListTypeToken : TypeToken<List<GroupRoleSubscriberSummarySDO>>()

    private fun parseGroupRoleSummaries(jsonArray: JSONArray): List<GroupRoleSubscriberSummarySDO> {
        val type = GroupRoleListTypeToken().type
        /**
         * The whole array is parsed at once, so one malformed element makes Gson throw for the
         * entire list.
         */
        val result: List<GroupRoleSubscriberSummarySDO> = Gson().fromJson(jsonArray.toString(), type)
        return result
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<GroupRoleSubscriberSummarySDO>? {
        return when (code) {
            // Throws ClassCastException if a 200 body is not a JSONArray.
            200 -> parseGroupRoleSummaries(jsonBody as JSONArray)
            else -> null
        }
    }
}
