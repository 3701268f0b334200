/*
 * Parses the reply to a GroupAudioBroadcastRequest into a GroupAudioBroadcastResult, using
 * parseGroupAudioBroadcastResult on the JSON object.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.GroupAudioBroadcastRequest
import com.norverex.android.base.profiles.GroupAudioBroadcastResult
import com.norverex.android.base.profiles.parseGroupAudioBroadcastResult
import org.json.JSONObject

/**
 * Processes the ACK for [GroupAudioBroadcastRequest]
 */
class GroupAudioBroadcastAck(
    request: GroupAudioBroadcastRequest,
    listener: ResponseCallback<GroupAudioBroadcastResult, GroupAudioBroadcastRequest>
) : ResponseAck<GroupAudioBroadcastResult, GroupAudioBroadcastRequest>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): GroupAudioBroadcastResult? =
        when (code) {
            200 -> {
                // Only 200 reaches this check, and every other code returns null. The safe cast
                // that follows turns a body that is not a JSONObject into null instead of a
                // ClassCastException.
                requireInstance(jsonBody, JSONObject::class.java)
                (jsonBody as? JSONObject)?.parseGroupAudioBroadcastResult()
            }
            else -> null
        }
}
