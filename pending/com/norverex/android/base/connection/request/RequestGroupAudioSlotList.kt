/*
 * Describes a request for a group's audio slot list, carrying an id, a reason and a subscribe
 * flag. toJson sends only the id and the subscribe flag.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.BaseRequest
import java.util.Objects
import org.json.JSONObject

class RequestGroupAudioSlotList(
    val id: Long,
    val reason: Reason,
    private val subscribe: Boolean
) : BaseRequest() {

    enum class Reason {
        NORMAL, RESUME, RECONNECT
    }

    override val name: String
        get() = "group audio slot list"

    override fun toJson() = JSONObject().apply {
        put("id", id)
        put("subscribe", subscribe)
    }

    /**
     * Equality and the hash use only id and subscribe. Two requests that differ only in reason
     * count as the same request.
     */
    override fun equals(other: Any?): Boolean = if (this === other) true else {
        other is RequestGroupAudioSlotList && id == other.id && subscribe == other.subscribe
    }

    override fun hashCode(): Int = Objects.hash("RequestGroupAudioSlotList", id, subscribe)
}
