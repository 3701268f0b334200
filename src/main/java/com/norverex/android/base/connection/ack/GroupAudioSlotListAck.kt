/*
 * Parses a 200 JSON array body into group audio slots; other codes give null.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.GroupAudioSlotListRequest
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.parseGroupAudioSlotList
import callback.ResponseCallback
import org.json.JSONArray

internal class GroupAudioSlotListAck(
    request: GroupAudioSlotListRequest,
    listener: ResponseCallback<List<GroupAudioSlot>, GroupAudioSlotListRequest>
) : ResponseAck<List<GroupAudioSlot>, GroupAudioSlotListRequest>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<GroupAudioSlot>? {
        return if (code == 200) {
            (jsonBody as JSONArray).parseGroupAudioSlotList()?.filterNotNull()
        } else {
            null
        }
    }

    companion object {
        private val TAG = GroupAudioSlotListAck::class.java.simpleName
    }
}
