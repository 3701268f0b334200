package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject
import java.util.Objects

/**
 * Send a request for list of group events at a specific group
 *
 * @param groupId Id of group which events are requested
 * @param subscribe If the server needs to keep the client updated about changes
 */
internal class GroupEventListRequest(private val groupId: Long, private val subscribe: Boolean = false): JsonRequest(NAME) {
    /**
     * Subscribe defaults to false, so a plain list request does not ask to be kept updated.
     */
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("id", groupId)
            put("subscribe", subscribe)
        }
    }

    override fun toString(): String {
        return "RequestGroupEventList(groupId=$groupId, subscribe=$subscribe)"
    }

    /**
     * Equal only when the class, name, group id and subscribe flag match, so subscribed and
     * unsubscribed requests for one group differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as GroupEventListRequest

        if (this.name != other.name) return false
        if (this.groupId != other.groupId) return false
        if (this.subscribe != other.subscribe) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares.
     */
    override fun hashCode(): Int {
        return Objects.hash(this.name, this.groupId, this.subscribe)
    }

    private companion object {
        const val NAME = "group event list"
    }
}
