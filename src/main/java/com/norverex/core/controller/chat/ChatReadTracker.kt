package com.norverex.core.controller.chat

import android.content.Context
import com.norverex.android.base.model.ContactableIdentifier

/**
 * The time (ms) up to which the chats were read from a notification while offline; a chat
 * notification shows only messages after it.
 */
object ChatReadTracker {
    private const val PREFERENCES = "ChatReadTracker"

    @JvmStatic
    fun markRead(context: Context, chatId: ContactableIdentifier, unreadCount: Int, lastReadMs: Long) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putLong("lastReadMs", lastReadMs).apply()
    }

    @JvmStatic
    fun getLastReadTimestamp(context: Context): Long =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong("lastReadMs", 0)
}
