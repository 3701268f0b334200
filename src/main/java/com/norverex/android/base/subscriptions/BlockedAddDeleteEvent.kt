/*
 * Subscription event for a blocked-list add or delete. It is parsed from JSON with Gson, and it
 * exposes id as the event's user id and targetId as its target id.
 */
package com.norverex.android.base.subscriptions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger

data class BlockedAddDeleteEvent(val id: Long, val targetId: Long) : SubscriptionEvent {

    override val eventTargetId: Long
        get() = targetId
    override val eventUserId: Long
        get() = id

    companion object Parser {
        fun fromJsonString(jsonString: String) : BlockedAddDeleteEvent? {
            return try {
                Gson().fromJson(jsonString, BlockedAddDeleteEvent::class.java)
            } catch (e: JsonSyntaxException) {
                Logger.error("BlockedAddDeleteEvent.fromJsonString(jsonString)",
                        "Failed to deserialise BlockedAddDeleteEvent from $jsonString", e)
                // Only malformed JSON is caught. It is logged with the raw string and null is
                // returned, so callers must handle null.
                null
            }
        }
    }
}
