package com.norverex.android.base.model.message

/**
 * The recent chats, newest first, as a snapshot (RecentChatsRepo's).
 */
interface ConversationSource {
    fun getConversations(): List<RecentChat>
}
