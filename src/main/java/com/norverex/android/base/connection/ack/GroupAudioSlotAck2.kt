/*
 * Parses the reply to a group audio broadcast update into a GroupAudioSlot. Only code 200 is
 * parsed, and any other code returns null.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.RequestGroupAudioBroadcastUpdate
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.parseGroupAudioSlot
import callback.ResponseCallback
import org.json.JSONObject

class GroupAudioSlotAck2(
    request: RequestGroupAudioBroadcastUpdate,
    listener: ResponseCallback<GroupAudioSlot, RequestGroupAudioBroadcastUpdate>
) : ResponseAck<GroupAudioSlot, RequestGroupAudioBroadcastUpdate>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): GroupAudioSlot? {
        return if (code == 200) {
            // Because the cast after this is a safe cast, a body that is not a JSONObject yields
            // null here, and parseGroupAudioSlot is never reached.
            requireInstance(jsonBody, JSONObject::class.java)
            (jsonBody as? JSONObject?)?.parseGroupAudioSlot()
        } else null
    }
}
