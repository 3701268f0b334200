/*
 * Pairs an id with a raw server online state and derives its PresenceStatus from that state when
 * constructed.
 */
package com.norverex.android.base.profiles.storage

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger

public data class Presence(public val id: Long, public val onlineState: Int) {
    public val state: PresenceStatus = PresenceStatus.fromServerValue(onlineState)

    public companion object {
        @JvmStatic
        public fun fromJsonString(jsonString: String): Presence? {
            try {
                // The parsed object is rebuilt through the constructor so state is derived from
                // onlineState rather than left as Gson set it.
                return Gson().fromJson(jsonString, Presence::class.java)?.let { Presence(it.id, it.onlineState) }
            } catch(e: JsonSyntaxException) {
                Logger.error("Presence.fromJsonString(jsonString)", "Failed to deserialise Presence from $jsonString", e)
                return null
            }
        }
    }
}
