/*
 * Builds a GroupEvent from a status-200 body and the etag response header. ResponseAck delivers
 * the header through onHeadersParsed before parseBody runs.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestGroupEventUpdate
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.util.optStringIgnoreCase
import org.json.JSONObject

class GroupEventAck2(
    request: RequestGroupEventUpdate,
    listener: ResponseCallback<GroupEvent?, RequestGroupEventUpdate>
) : ResponseAck<GroupEvent?, RequestGroupEventUpdate>(request, listener) {

    private var etag: String? = null

    override fun onHeadersParsed(headers: JSONObject?) {
        // The header lookup ignores case, and missing headers leave etag null.
        this.etag = headers?.optStringIgnoreCase("etag")
    }

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): GroupEvent? {
        // Without an etag the event is not built, even on status 200.
        return if (etag != null && code == 200) {
            jsonBody as JSONObject
            GroupEvent.fromJson(jsonBody.toString(), etag!!)
        } else {
            null
        }
    }
}
