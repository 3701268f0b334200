/*
 * Subscription event for a contact add or delete. It is parsed from JSON with Gson, and it maps id
 * to eventUserId and targetId to eventTargetId.
 */
package com.norverex.android.base.subscriptions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger

data class ContactAddDeleteEvent(val id: Long, val targetId: Long) : SubscriptionEvent {
    override val eventTargetId: Long
        get() = targetId
    override val eventUserId: Long
        get() = id

    companion object Parser {
        fun fromJsonString(jsonString: String) : ContactAddDeleteEvent? {
            return try {
                Gson().fromJson(jsonString, ContactAddDeleteEvent::class.java)
            } catch (e: JsonSyntaxException) {
                Logger.error("ContactAddDeleteEvent.fromJsonString(jsonString)",
                        "Failed to deserialise ContactAddDeleteEvent from $jsonString", e)
                // A JsonSyntaxException is logged along with the input text and turned into a null
                // result. Other exceptions are not caught here.
                null
            }
        }
    }
}
