/*
 * Builds a "group event update" request that sends only what changed. It compares an edited
 * GroupEvent against its original copy, field by field.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventType
import org.json.JSONObject
import java.util.Objects

class RequestGroupEventUpdate(
    private val event: GroupEvent,
    private val original: GroupEvent
) : JsonRequest(
    "group event update"
) {
    /**
     * The id is always sent. Every other key appears only when that field differs from original.
     * For example, if only the title changed, the body is just id and title. Cleared values are
     * sent as JSON null rather than left out, so the server can tell "cleared" apart from
     * "unchanged".
     */
    override fun getRequestBody(): JSONObject {
        val body = JSONObject()
        body.put("id", event.id)
        if (event.title != original.title) {
            body.put("title", event.title)
        }
        if (event.shortDescription != original.shortDescription) {
            // blank values are sent as JSON null
            body.put(
                "shortDescription",
                if (event.shortDescription.isNullOrBlank()) JSONObject.NULL else event.shortDescription
            )
        }
        // Blank long descriptions follow the same null rule as the short description.
        if (event.longDescription != original.longDescription) {
            body.put(
                "longDescription",
                if (event.longDescription.isNullOrBlank()) JSONObject.NULL else event.longDescription
            )
        }
        if (event.startsAt != original.startsAt) {
            // Instants go out as ISO-8601 UTC text through the shared formatter.
            body.put("startsAt", isoInstantFormatter.format(event.startsAt))
        }
        if (event.endsAt != original.endsAt) {
            body.put("endsAt", isoInstantFormatter.format(event.endsAt))
        }
        if (event.isRemoved != original.isRemoved) {
            body.put("isRemoved", event.isRemoved)
        }
        if (event.category != original.category) {
            // UNSPECIFIED has no server value, so choosing it clears the category with JSON null.
            if (event.category == GroupEventType.UNSPECIFIED) {
                body.put("category", JSONObject.NULL)
            } else {
                body.put("category", event.category.serverValue)
            }
        }
        if (event.hostedBy != original.hostedBy) {
            // Putting a Kotlin null would remove the key from a JSONObject. The elvis keeps
            // "hostedBy" present so the server sees it was cleared.
            body.put("hostedBy", event.hostedBy ?: JSONObject.NULL)
        }
        return body
    }

    /**
     * Equal only when both the edited event and the original match, because they decide the body
     * together.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestGroupEventUpdate

        if (name != other.name) return false
        if (event != other.event) return false
        if (original != other.original) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(name, event, original)
}
