package com.norverex.android.base.model.message.storage

/** One row of the `Conversation` table: the chat list's entry with its last message's preview. */
data class ConversationEntity(
    val id: Long,
    val isGroup: Boolean,
    val unreadCount: Int,
    val maxedAt: Long,
    val conversationPreviewEntity: ConversationPreviewEntity,
)

/** One row of the `ConversationLastRead` table: up to which timestamp a chat has been read. */
data class ConversationLastReadEntity(
    val id: Long,
    val isGroup: Boolean,
    val lastRead: Long,
)
