/*
 * Sends a change to one audio slot of a group. The slot is converted with toJsonSlotModification
 * into the "slot" field next to the group id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.profiles.GroupAudioSlotModification
import com.norverex.android.base.profiles.toJsonSlotModification
import org.json.JSONObject
import java.util.Objects

class GroupAudioSlotUpdateRequest(
    val groupId: Long,
    val slot: GroupAudioSlotModification
) : JsonRequest("group audio slot update") {

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("id", groupId)
        put("slot", slot.toJsonSlotModification())
    }

    override fun hashCode(): Int {
        return Objects.hash(
            NAME,
            groupId,
            slot
        )
    }

    /**
     * Relies on GroupAudioSlotModification's own equals, as hashCode relies on its hashCode, so
     * two updates match when groupId and slot both compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val that = other as? GroupAudioSlotUpdateRequest ?: return false

        if (groupId != that.groupId) return false
        return slot == that.slot
    }

    companion object {
        private const val NAME = "RequestGroupAudioSlotUpdate"
    }
}
