/*
 * Group membership add or update event carrying the member's capabilities, which Gson builds from
 * JSON.
 */
package com.norverex.android.base.subscriptions

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class GroupMemberAddUpdateEvent(
        val subscriberId: Long,
        val groupId: Long,
        val capabilities: Int
) {
    companion object Parser {
        /**
         * Parse errors are not caught here, so malformed JSON throws to the caller.
         */
        fun fromJson(json: String) : GroupMemberAddUpdateEvent {
            val gson = Gson()
            return gson.fromJson(json, GroupMemberAddUpdateEvent::class.java)
        }
    }
}
