/*
 * Declares the contract between the chat message list and its presenter. Calls report what the
 * user sees, scrolls to, reads, clicks and long-presses, and flows supply messages, paging,
 * loading, edit history, actions and scroll position. Paged items arrive as LazyMessageModel
 * wrappers, so a message is turned into a ChatItem only when the list first asks for its model.
 * ScrollPosition gives saved positions a total order.
 */
package com.norverex.android.chat.presentation

import com.norverex.android.base.model.message2.Message2
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import androidx.paging.PagingData
import com.norverex.android.base.model.message2.ConversationRepository.LastRead

interface ChatMessageActions {
    fun setVisibleRange(
        first: Instant,
        last: Instant,
    )

    fun setScrollPosition(
        index: Int,
        offset: Int,
    )

    fun onMessageSelected(messageId: Long)

    fun onMessageRead(timestamp: Instant)

    fun onMessageDeleted(messageId: Long)

    fun onMessageEdited(timestamp: Instant)

    fun onLongClickMessage(
        timestamp: Instant,
        messageBody: String,
        source: StateFlow<Message2?>? = null,
    )

    fun onTimestampShown(timestamp: Instant)

    fun observeLoading(): Flow<Boolean>

    fun observeEditHistory(): Flow<Message2?>

    fun observeMessageActions(): StateFlow<MessageActions2>

    fun getTextSize(): ChatTextSize

    fun observeMessages(): Flow<List<ChatItem>>

    // What the message list (ChatContainer) reads and calls.
    /** The chat's last read position when it opened. */
    val lastRead: Flow<LastRead>
    /** The chat's messages, newest first. */
    val pagedMessages: Flow<PagingData<LazyMessageModel>>
    val scrollPosition: Flow<ScrollPosition>
    /**
     * Defaults to setScrollPosition with the same arguments, so an implementer serves both names
     * through that one method.
     */
    fun saveScrollPosition(index: Int, offset: Int) = setScrollPosition(index, offset)
    val lastTouchedDeletedMessage: StateFlow<Instant?>
    fun setLastTouchedDeletedMessage(timestamp: Instant?)
    fun unsetLastTouchedDeletedMessage(timestamp: Instant?)
    fun onLongClickMessage(timestamp: Instant?, disableActions: Boolean?)
    fun onFetchGap(from: Instant, to: Instant)
    fun onClickSubscriberAvatar(subscriberId: Long)
    fun onClickImageMessage(timestamp: Instant)
    fun onClickMessageTip(timestamp: Instant)
    /** The signed-in user's id. */
    val currentUser: Long
    val tipsEnabled: Boolean

    data class ScrollPosition(
        val index: Int,
        val offset: Int,
    ) : Comparable<ScrollPosition> {
        /**
         * Orders by index first and uses offset only on a tie, so (3, 500) sorts before (4, 0),
         * and (4, 0) before (4, 20).
         */
        override operator fun compareTo(other: ScrollPosition) = compareBy<ScrollPosition> { it.index }.thenBy { it.offset }.compare(this, other)
    }

    class LazyMessageModel(
        private val message: Message2,
        private val transformation: (Message2) -> ChatItem,
    ) {
        // Outbound messages that carry a flight id are labelled by their uuid; everything else by its timestamp.
        private val text =
            (message as? Message2.Outbound)?.flightId
                ?.let { "flightId: $it" }
                ?.let { message.uuid?.let { "uuid: $it" } }
                ?: "time: ${message.timestamp}"

        /**
         * Holds the built ChatItem once getModel has run, and stays null until then.
         */
        private var model: ChatItem? = null

        fun getText() = text

        /**
         * Runs the transformation on the first call only and returns the stored result after that,
         * so the mapping cost is paid once per wrapper.
         */
        fun getModel() =
            model ?: transformation(message).also {
                model = it
            }
    }
}
