package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.Refreshable
import com.norverex.core.controller.message.ConversationListProcessor
import kotlinx.coroutines.flow.StateFlow
import java.time.Instant

interface ConversationRepository : ConversationListProcessor, Refreshable {

    /**
     * StateFlow skips a value equal to the current one, and because ConversationListItem is a data
     * class, a list with equal items will not re-emit.
     */
    val conversationItems: StateFlow<List<ConversationListItem>>
    val unreadCount: StateFlow<Int>

    /**
     * Add a listener which will be notified of changes to conversations.
     * @param listener The listener to add.
     */
    fun addListener(listener: ConversationListener)

    /**
     * Adjusts the unread count of a given [Conversation] by the given value.
     */
    fun adjustConversationCount(
        identifier: ContactableIdentifier,
        count: Int = 0,
        isRead: Boolean = false
    )

    /**
     * Update the order of conversations in the list.
     * @param conversationItems The list of conversation items to reorder.
     */
    fun updateOrder(conversationItems: List<ConversationListItem>)

    /**
     * Mark a conversation as read.
     * @param chatId The conversation ID to mark as read.
     */
    fun markRead(chatId: ContactableIdentifier)

    /**
     * Clear all conversations.
     */
    fun clearAll()

    /**
     * Delete a conversation from the list.
     * @param chatId The conversation ID of the conversation to delete.
     */
    fun delete(chatId: ContactableIdentifier)

    /**
     * Brings back the chats the signed-in account deleted: forgets its cleared chats and asks the
     * server for the conversation list again.
     */
    fun restoreHiddenChats()

    /**
     * Equality covers conversation, order and draftMessage, so changing any of them counts as a
     * new value for the flows.
     */
    data class ConversationListItem(
        val conversation: Conversation,
        val order: Long,
        val draftMessage: DraftMessage?
    ) {
        // This empty companion is there so that extension functions can be declared on
        // ConversationListItem.Companion.
        companion object
    }

    /**
     * Mark the conversation as unread.
     * @param chatId The conversation ID to mark as unread.
     */
    fun markUnread(chatId: ContactableIdentifier)

    /**
     * Replace the entire list of conversations with a new one.
     * Note that the order of the supplied conversations will be used.
     * @param update The new list of conversations to use.
     */
    fun replaceAll(update: List<ConversationListItem>)

    /**
     * The timestamp of the last read item and the number of items after it.
     */
    data class LastRead(val timestamp: Instant, val itemCountAfter: Int)

    /**
     * Interface to receive [onConversationChanged] callbacks
     */
    interface ConversationListener {

        /**
         * Called when a conversation state has changed.
         * @param conversation The conversation which has been modified.
         */
        suspend fun onConversationChanged(conversation: Conversation)

        /**
         * Called when a conversation should be updated, but where a [Conversation] object
         * is not available.
         * @param chatId The conversation ID which has been modified.
         */
        suspend fun onChatChanged(chatId: ContactableIdentifier)
    }

    /**
     * Return a reactive [StateFlow] representing the state of a single conversation.
     * @param chatId The conversation ID
     * @return A [StateFlow] which will apply an update if the supplied conversation ID
     * is modified.
     */
    fun observeConversation(chatId: ContactableIdentifier): StateFlow<ConversationListItem?>

    companion object {
        // A single empty list, available wherever a list of conversation items is needed but none
        // exist.
        val emptyItems = emptyList<ConversationListItem>()
    }
}
