/*
 * Wraps a GroupEvent as a create request whose body is the event's own JSON with the id taken out.
 * Equality and hash cover the request name and the event.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.groupevents.GroupEvent
import org.json.JSONObject
import java.util.Objects

/**
 * Request to create the given event
 */
internal class GroupEventCreateRequest(private val event: GroupEvent): JsonRequest(NAME) {

    override fun getRequestBody(): JSONObject {
        // the event's id is left out of the create request
        return JSONObject(event.toJson()).apply {
            // Removing a key that is absent does nothing, so an event JSON without an id still
            // yields a body.
            remove("id")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as GroupEventCreateRequest

        if (this.name != other.name) return false
        if (this.event != other.event) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(this.name, this.event)
    }

    private companion object {
        const val NAME = "group event create"
    }
}
