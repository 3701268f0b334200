package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEditHistoryItem
import com.norverex.android.base.model.message.MessageSendResponse
import com.norverex.android.base.model.message.network.MessageSdo
import com.norverex.android.base.util.Refreshable
import com.norverex.core.controller.message.ConversationListProcessor
import kotlinx.coroutines.flow.StateFlow
import java.time.Instant

/**
 * Interface for a store of messages.
 */
interface MessageStore : ConversationListProcessor, Refreshable {
    /**
     * Observe [Message2] instances.
     *
     * Identifies a conversation by [contactableIdentifier] - [ContactableIdentifier].
     *
     */
    fun observeMessages(contactableIdentifier: ContactableIdentifier): StateFlow<List<Message2>>

    /**
     * Observe [ConversationUpdate] instances.
     */
    fun observeMessageUpdates(contactableIdentifier: ContactableIdentifier): StateFlow<ConversationUpdate?>

    /**
     * Without explicit arguments the status is PENDING and the timestamp is null.
     */
    fun updateOutboundMessage(
        message: Message2.Outbound,
        status: MessageStatus = MessageStatus.PENDING,
        timestamp: Instant? = null
    )

    fun onMessageSent(
        conversationId: ContactableIdentifier,
        timestamp: Instant,
        response: MessageSendResponse
    )

    sealed interface MessageStoreResult {
        data class Success(val messages: List<MessageSdo>) : MessageStoreResult
        // subCode is nullable, so an error may carry only a code.
        data class Error(val code: Int, val subCode: Int?) : MessageStoreResult
    }

    fun insertOutboundMessage(
        conversationId: ContactableIdentifier,
        message: Message2.Outbound
    )

    /** Stores a message that is sent by other means (a media upload) as it is, without sending it. */
    suspend fun storeOutbound(message: Message2.Outbound)

    /**
     * By default the bounds are exclusive and at most 15 messages are requested.
     */
    fun fetchGapMessages(
        id: ContactableIdentifier,
        from: Instant,
        until: Instant,
        inclusive: Boolean = false,
        limit: Int = 15
    )
    /** Restores the (deleted) group message at [timestamp], as the edit history's restore calls it. */
    fun clearMessagesBefore(conversationId: ContactableIdentifier, timestamp: Instant)

    /** Deletes the group message at [timestamp], as the message sheet's and the edit history's delete call it. */
    fun markReadUpTo(conversationId: ContactableIdentifier, timestamp: Instant)
    /**
     * Takes a raw Long, unlike the Instant timestamps elsewhere in this interface.
     */
    fun updateLastKnownMessageTimestamp(timestamp: Long, force: Boolean = false)

    fun saveDraft(recipient: ContactableIdentifier, data: String)
    fun clearAllDrafts()

    fun deleteOutboundMessage(message: Message2.Outbound)
    fun clearChat(recipient: ContactableIdentifier)
    fun hasMessages(contactableIdentifier: ContactableIdentifier): Boolean
    /**
     * flightId is optional. Without it, only the conversation and the timestamp are given.
     */
    fun getMessage(contactableIdentifier: ContactableIdentifier, timestamp: Instant, flightId: String? = null): Message2?

    fun countMessagesSince(contactableIdentifier: ContactableIdentifier, timestamp: Long): Int
    fun markRead(conversationId: ContactableIdentifier)
    /**
     * Returns only the outbound variant, or null.
     */
    fun findMessageAt(chatId: ContactableIdentifier, timestamp: Instant): Message2.Outbound?
    suspend fun loadMessageAt(contactableIdentifier: ContactableIdentifier, timestamp: Instant): Message2?
    /** The versions of the message at [timestamp] that the server keeps (its edit history); none when it can't answer. */
    suspend fun loadEditHistory(contactableIdentifier: ContactableIdentifier, timestamp: Instant): List<MessageEditHistoryItem>
    fun getLastKnownMessageTimestamp(): Long
    /**
     * May return null for a conversation.
     */
    fun getDraft(contactableIdentifier: ContactableIdentifier): DraftMessage?
    fun insertDraft(message: DraftMessage)
    suspend fun loadRecentMessages(chatId: ContactableIdentifier, limit: Int): List<Message2>
}
