package com.norverex.android.notification

import android.content.Context
import com.norverex.android.base.model.ContactableIdentifier

/** What each chat's notification last showed: its unread count and its last message's id. */
object NotificationStore {
    private fun preferences(context: Context) = context.getSharedPreferences("NotificationStore", Context.MODE_PRIVATE)

    private fun key(chatId: ContactableIdentifier) = "${if (chatId.isGroup) "group" else "private"}.${chatId.id}"

    /** Stores the chat's count; true when it is the count already stored (the data is stale). */
    @JvmStatic
    fun updateUnreadCount(context: Context, chatId: ContactableIdentifier, unreadCount: Int): Boolean {
        val stored = preferences(context).getInt("count." + key(chatId), -1)
        preferences(context).edit().putInt("count." + key(chatId), unreadCount).apply()
        return stored == unreadCount
    }

    /** Stores the chat's last message id; false when it is the one already stored. */
    @JvmStatic
    fun updateLastMessage(context: Context, chatId: ContactableIdentifier, uuid: String): Boolean {
        val stored = preferences(context).getString("last." + key(chatId), null)
        preferences(context).edit().putString("last." + key(chatId), uuid).apply()
        return stored != uuid
    }

    @JvmStatic
    fun removeChat(context: Context, chatId: ContactableIdentifier) {
        preferences(context).edit().remove("count." + key(chatId)).remove("last." + key(chatId)).apply()
    }
}
