/*
 * Parses the reply to a RequestGroupAudioBroadcastDisconnect into a GroupAudioSlot through the
 * parseGroupAudioSlot extension.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestGroupAudioBroadcastDisconnect
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.parseGroupAudioSlot
import org.json.JSONObject

/**
 * Processes the ACK for [RequestGroupAudioBroadcastDisconnect]
 */
class GroupAudioSlotAck(
    request: RequestGroupAudioBroadcastDisconnect,
    listener: ResponseCallback<GroupAudioSlot, RequestGroupAudioBroadcastDisconnect>
) : ResponseAck<GroupAudioSlot, RequestGroupAudioBroadcastDisconnect>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): GroupAudioSlot? =
        when (code) {
            200 -> {
                // Any code other than 200 returns null. After the requireInstance check, the as?
                // cast still yields null rather than throwing if the body is not a JSONObject.
                requireInstance(jsonBody, JSONObject::class.java)
                (jsonBody as? JSONObject)?.parseGroupAudioSlot()
            }
            else -> null
        }
}
