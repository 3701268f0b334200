package com.norverex.android.base.model.message.storage

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.ConversationUpdate
import com.norverex.core.util.toEpochMicros
import kotlinx.coroutines.flow.Flow

/** The chat list's store (tables `Conversation` and `ConversationLastRead`); ConversationDaoImpl runs each default in a transaction. */
interface ConversationDao {
    fun upsert(entity: ConversationEntity)
    fun insertConversationIgnore(entity: ConversationEntity)
    fun getAllConversations(): List<ConversationEntity>
    fun getConversation(id: Long, isGroup: Boolean): ConversationEntity?
    fun getConversationsFor(privateConversationIds: List<Long>, groupConversationIds: List<Long>): List<ConversationEntity>
    fun observeAll(): Flow<List<ConversationEntity>>
    fun observeConversation(conversationId: Long, isGroup: Boolean): Flow<ConversationLastReadEntity?>
    fun clearConversations()
    fun clearLastRead()
    fun insertLastRead(entity: ConversationLastReadEntity)

    fun insertConversations(conversation: List<ConversationEntity>) {
        conversation.forEach { upsert(it) }
    }

    fun deleteConversations(conversations: List<ConversationEntity>) {
        val gone = conversations.map { it.id to it.isGroup }.toSet()
        val kept = getAllConversations().filter { (it.id to it.isGroup) !in gone }
        clearConversations()
        insertConversations(kept)
    }

    fun clearAll() {
        clearConversations()
        clearLastRead()
    }

    /**
     * Stores the entry unless a newer preview is already stored; an event adds to the stored unread
     * count, and an event no newer than the stored preview (the same message again) is not stored.
     */
    fun updateConversation(conversationEntity: ConversationEntity, isFromEvent: Boolean, createdAt: Int?): Boolean {
        val existing = getConversation(conversationEntity.id, conversationEntity.isGroup)
        val stored = existing?.conversationPreviewEntity?.timestamp
        val incoming = conversationEntity.conversationPreviewEntity.timestamp
        if (stored != null && (stored > incoming || isFromEvent && stored == incoming)) return false
        val unread = if (isFromEvent && existing != null) existing.unreadCount + conversationEntity.unreadCount
        else conversationEntity.unreadCount
        upsert(conversationEntity.copy(unreadCount = unread))
        return true
    }

    fun updateUnreadCount(id: ContactableIdentifier, unreadCount: Int, isGroup: Boolean, updatingOutOfFocus: Int?): Boolean {
        val existing = getConversation(id.id, isGroup) ?: return false
        upsert(existing.copy(unreadCount = unreadCount))
        return true
    }

    /** Puts a new last message, or an edit of the last one, in the chat's preview; new messages from others add one unread. */
    fun updatePreview(update: ConversationUpdate): Boolean {
        val target = update.target
        val preview = ConversationPreviewEntity(
            timestamp = update.serverTimestamp.toEpochMicros(),
            message = update.text,
            originatorId = update.originator.id,
            mimetype = update.mimeType?.value ?: "",
            isDeleted = update.metadata?.isDeleted == true,
            edited = update.edited,
            isSpam = update.metadata?.isSpam == true,
        )
        val existing = getConversation(target.id, target.isGroup)
        if (existing != null && existing.conversationPreviewEntity.timestamp > preview.timestamp) return false
        val isNew = existing == null || existing.conversationPreviewEntity.timestamp < preview.timestamp
        val unread = (existing?.unreadCount ?: 0) + if (isNew && update.originator.id != update.myId) 1 else 0
        upsert(ConversationEntity(target.id, target.isGroup, unread, existing?.maxedAt ?: 0L, preview))
        return true
    }

    /** Saves the read marks; chats read in focus also drop their unread count. */
    fun updateReadState(
        readState: List<ConversationLastReadEntity>,
        getUpdatingOutOfFocus: (ConversationLastReadEntity) -> Boolean,
        createdAtCallbackSender: Int?
    ) {
        readState.forEach { read ->
            insertLastRead(read)
            if (!getUpdatingOutOfFocus(read)) {
                getConversation(read.id, read.isGroup)?.let { upsert(it.copy(unreadCount = 0)) }
            }
        }
    }
}
