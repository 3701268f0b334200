/*
 * Declares what a chats screen's view model exposes: the sections, conversation items grouped by
 * section, emptiness and filter state, one-shot events, and user actions. ConversationItem holds
 * one conversation in a state flow. The caller-supplied transformation turns each conversation
 * into a list item. Collecting the view-state flow caches the latest item in viewState.
 */
package com.norverex.android.chats.presentation

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Conversation
import com.norverex.android.gui.util.mvvm.SingleEvent
import filters.ChatFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach

interface ChatsViewModel {
    val item: StateFlow<Set<ChatSection>>
    val chats: Flow<Map<ChatSection, List<ConversationItem>>>
    val empty: LiveData<Boolean>
    val events: MutableStateFlow<Boolean>
    val filter: StateFlow<ChatFilter>
    fun isEmpty(): LiveData<Boolean>
    fun observeEmpty(): LiveData<SingleEvent<BottomSheetParams>>
    fun observeFiltered(filter: ChatFilter): LiveData<Boolean>
    fun observeSections(): LiveData<SingleEvent<ContactableIdentifier>>
    fun openChat(chatId: ContactableIdentifier)
    fun pinChat(chatId: ContactableIdentifier)
    fun refresh()
    fun reset()
    fun selectSection(section: ChatSection)
    fun setFilter(filter: ChatFilter)

    /**
     * The transformation is applied once, during construction, to the conversation state flow.
     */
    class ConversationItem(
        val key: String,
        val chatId: ContactableIdentifier,
        transformation: (Flow<Conversation?>) -> Flow<ChatListItem?>
    ) {
        // Set only inside the onEach of viewStateFlow. It stays null until that flow is collected
        // and a non-null item has passed through.
        var viewState: ChatListItem? = null
            private set

        // Marks the conversation details as having an unsent draft.
        private fun withDraft(item: Conversation): Conversation {
            return item.copy(preview = item.preview.copy(draft = true))
        }

        // Starts as null. Null outputs of the transformation are dropped by filterNotNull.
        private val conversation = MutableStateFlow<Conversation?>(null)

        // Remembers the latest emitted view state so it can be read synchronously.
        private val viewStateFlow: Flow<ChatListItem?> =
            transformation(conversation.asStateFlow()).distinctUntilChanged().filterNotNull().onEach {
                viewState = it
            }

        fun getViewStateFlow(): Flow<ChatListItem?> = viewStateFlow

        fun updateConversation(
            item: Conversation,
            hasDraft: Boolean
        ) {
            // With hasDraft true, the stored copy has its preview draft flag set. The state flow
            // does not emit a value that equals the current one.
            conversation.value = if (hasDraft) withDraft(item) else item
        }
    }

    data class BottomSheetParams(val chatId: ContactableIdentifier, val myId: Long)
}
