/*
 * Sends an SDP string for one slot of a group as a "group audio consume" request. Equality,
 * hashing and the body are built from group id, slot id and sdp.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

/**
 * Responsible for consuming an offer for a slot occupied by a client.
 */
class RequestGroupAudioConsume(
    val groupId: Long,
    val slotId: Int,
    val occupantId: Long?,
    val sdp: String
) : JsonRequest("group audio consume") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != RequestGroupAudioConsume::class.java) return false

        other as RequestGroupAudioConsume

        // Only these three fields decide equality, the same ones hashCode uses, so equal requests
        // hash alike.
        if (groupId != other.groupId
            || slotId != other.slotId
            || sdp != other.sdp
        ) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash("RequestGroupAudioConsume", groupId, slotId, sdp)

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        // The group id goes out under "id", followed by "slotId" and "sdp".
        put("id", groupId)
        put("slotId", slotId)
        put("sdp", sdp)
    }

    /**
     * The empty companion object lets extension functions be declared on
     * RequestGroupAudioConsume.Companion.
     */
    companion object;
}
