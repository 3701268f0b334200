/*
 * Builds a GroupEvent from a create response by combining the JSON body with the ETag read from
 * the response headers; the header value is kept in a field between the two overrides.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.GroupEventCreateRequest
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.util.optStringIgnoreCase
import callback.ResponseCallback
import org.json.JSONObject

internal class GroupEventAck(
    request: GroupEventCreateRequest,
    listener: ResponseCallback<GroupEvent, GroupEventCreateRequest>
) : ResponseAck<GroupEvent, GroupEventCreateRequest>(request, listener) {

    private var etag: String? = null

    override fun onHeadersParsed(headers: JSONObject?) {
        etag = headers?.optStringIgnoreCase("etag")
    }

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): GroupEvent? {
        // Only a 200 with a non-empty ETag yields an event; a null or empty tag, or any other
        // code, gives null.
        return if(code == 200) {
            etag?.ifEmpty { null }?.let {
                GroupEvent.fromJson((jsonBody as JSONObject).toString(), it)
            }
        } else {
            null
        }
    }
}
