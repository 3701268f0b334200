/*
 * Sends the muted flag for a slot the client occupies, keyed by group id, slot id and occupier id.
 * All four constructor values take part in equality, hashing and the JSON body.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

/**
 * Responsible for updating the data/state of a slot that the client occupies.
 */
class RequestGroupAudioBroadcastUpdate(
    val groupId: Long,
    val slotId: Int,
    val occupierId: Long,
    val occupierMuted: Boolean
) : JsonRequest("group audio broadcast update") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Needs the exact runtime class; an instance of any other class is never equal.
        if (other?.javaClass != RequestGroupAudioBroadcastUpdate::class.java) return false

        other as RequestGroupAudioBroadcastUpdate

        if (groupId != other.groupId
            || slotId != other.slotId
            || occupierId != other.occupierId
            || occupierMuted != other.occupierMuted
        ) return false

        return true
    }

    /**
     * Seeded with the class name, so the disconnect request with the same ids usually hashes
     * differently.
     */
    override fun hashCode(): Int = Objects.hash(
        "RequestGroupAudioBroadcastUpdate",
        groupId,
        slotId,
        occupierId,
        occupierMuted
    )

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        // groupId is sent as "id"; the other keys keep their property names, including the boolean
        // "occupierMuted".
        put("id", groupId)
        put("slotId", slotId)
        put("occupierId", occupierId)
        put("occupierMuted", occupierMuted)
    }
}
