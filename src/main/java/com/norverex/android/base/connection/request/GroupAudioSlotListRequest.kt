/*
 * Asks for the audio slot list of one group, optionally subscribing to later updates, and tags the
 * request with the reason it was made.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

class GroupAudioSlotListRequest @JvmOverloads constructor(
    val groupId: Long,
    val reason: ConnectionReason = ConnectionReason.NORMAL,
    private val subscribe: Boolean = true
) : JsonRequest("group audio slot list") {

    /**
     * reason is not written to the body; it is carried only on the object.
     */
    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("id", groupId)
        put("subscribe", subscribe)
    }

    override fun hashCode(): Int {
        return Objects.hash(
            NAME,
            groupId,
            subscribe
        )
    }

    /**
     * Equality uses only groupId and subscribe, and hashCode also leaves reason out, so requests
     * that differ only in reason compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val that = other as? GroupAudioSlotListRequest ?: return false
        if (groupId != that.groupId) return false
        return subscribe == that.subscribe
    }

    enum class ConnectionReason {
        NORMAL,
        RESUME,
        RECONNECT
    }

    companion object {
        private const val NAME = "RequestGroupAudioSlotList"
    }
}
