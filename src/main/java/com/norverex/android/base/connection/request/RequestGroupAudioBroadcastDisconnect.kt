/*
 * Asks to end the client's broadcast in one slot of a group, identified by group id, slot id and
 * occupier id. Equality, hashing and the JSON body all use exactly these three values.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

/**
 * Responsible for the disconnection of the client as a broadcaster.
 */
class RequestGroupAudioBroadcastDisconnect(
    val groupId: Long,
    val slotId: Int,
    val occupierId: Long
) : JsonRequest("group audio broadcast disconnect") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Needs the exact class, so no other request type with the same ids is ever equal.
        if (other?.javaClass != RequestGroupAudioBroadcastDisconnect::class.java) return false

        other as RequestGroupAudioBroadcastDisconnect

        if (groupId != other.groupId
            || slotId != other.slotId
            || occupierId != other.occupierId
        ) return false

        return true
    }

    /**
     * The class-name string is hashed along with the ids, so other request types built from the
     * same ids usually get different hashes.
     */
    override fun hashCode(): Int = Objects.hash(
        "RequestGroupAudioBroadcastDisconnect",
        groupId,
        slotId,
        occupierId
    )

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        // groupId is sent under the key "id", not "groupId".
        put("id", groupId)
        put("slotId", slotId)
        put("occupierId", occupierId)
    }
}
