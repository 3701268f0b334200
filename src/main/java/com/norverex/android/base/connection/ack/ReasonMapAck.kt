/*
 * Builds a map from report reason ID to reason text out of a 200 response array; any other code
 * gives null.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestReportReasonList
import callback.ResponseCallback
import org.json.JSONArray

class ReasonMapAck(
    request: RequestReportReasonList,
    listener: ResponseCallback<Map<Int, String>, RequestReportReasonList>
) : ResponseAck<Map<Int, String>, RequestReportReasonList>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Map<Int, String>? {
        return if(code == 200) {
            jsonBody as JSONArray
            val map = mutableMapOf<Int, String>()
            // getInt and getString throw JSONException if an entry lacks id or reason. A repeated
            // id keeps the last reason, so [{id:1,reason:a},{id:1,reason:b}] maps 1 to b.
            for (i in 0 until jsonBody.length()) {
                jsonBody.getJSONObject(i).let {
                    it.getInt("id") to it.getString("reason")
                }.also {
                    map[it.first] = it.second
                }
            }

            map
        } else {
            null
        }
    }
}
