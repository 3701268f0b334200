/*
 * Maps a 200 response body to a GroupAudioSlotUpdate through the parseGroupAudioSlotUpdate
 * extension on JSONObject and returns null for other codes.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.GroupAudioSlotUpdateRequest
import com.norverex.android.base.profiles.GroupAudioSlotUpdate
import com.norverex.android.base.profiles.parseGroupAudioSlotUpdate
import callback.ResponseCallback
import org.json.JSONObject

class GroupAudioSlotUpdateAck(
    request: GroupAudioSlotUpdateRequest,
    listener: ResponseCallback<GroupAudioSlotUpdate?, GroupAudioSlotUpdateRequest>
) :
    ResponseAck<GroupAudioSlotUpdate?, GroupAudioSlotUpdateRequest>(request, listener) {

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): GroupAudioSlotUpdate? {
        return when (code) {
            200 -> {
                // The safe cast below yields null rather than a ClassCastException for a
                // non-object body, and a null result from the extension passes straight through to
                // the caller.
                requireInstance(jsonBody, JSONObject::class.java)
                (jsonBody as? JSONObject)?.parseGroupAudioSlotUpdate()
            }
            else -> null
        }
    }
}
