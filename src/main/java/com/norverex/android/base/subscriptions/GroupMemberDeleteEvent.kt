/*
 * Group membership removal event naming the subscriber and the group.
 */
package com.norverex.android.base.subscriptions

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class GroupMemberDeleteEvent(
        val subscriberId: Long,
        val groupId: Long
) {
    companion object Parser {
        /**
         * Gson's exception on malformed JSON propagates to the caller.
         */
        fun fromJson(json: String) : GroupMemberDeleteEvent {
            val gson = Gson()
            return gson.fromJson(json, GroupMemberDeleteEvent::class.java)
        }
    }
}
