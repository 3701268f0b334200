package com.norverex.android.base.model.message2

/**
 * The key of one conversation: the same for both directions of a private chat, one per group.
 * Stored as the messages' conversationId.
 */
data class ChatKeys(val conversationId: String) {
    companion object {
        @JvmStatic
        fun createConversationId(originator: Long, recipient: Long, isGroup: Boolean): String =
            if (isGroup) "g$recipient" else "p${minOf(originator, recipient)}_${maxOf(originator, recipient)}"

        @JvmStatic
        fun fingerprintFor(subscriberId: Long, targetId: Long, isGroup: Boolean): ChatKeys =
            ChatKeys(createConversationId(subscriberId, targetId, isGroup))
    }
}
