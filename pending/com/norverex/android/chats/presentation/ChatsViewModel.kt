package com.norverex.android.chats.presentation

import androidx.lifecycle.j0_2
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Conversation
import filters.ChatFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.i_2
import kotlinx.coroutines.flow.m0_2
import kotlinx.coroutines.flow.onEach

interface ChatsViewModel {
    val item: m0_2<*>
    val chats: Flow<*>
    val empty: j0_2<*>
    val events: MutableStateFlow<*>
    val filter: m0_2<*>
    fun isEmpty(): j0_2<*>
    fun observeEmpty(): j0_2<*>
    fun observeFiltered(filter: ChatFilter): j0_2<*>
    fun openChat(chatId: ContactableIdentifier)
    fun pinChat(chatId: ContactableIdentifier)
    fun refresh()
    fun reset()
    fun selectSection(section: ChatSection)
    fun setFilter(filter: ChatFilter)

    class ConversationItem(
        val key: String,
        val chatId: ContactableIdentifier,
        transformation: (Flow<Conversation?>) -> Flow<ChatListItem?>
    ) {
        // Null until the view-state flow first emits, and written only by that flow's onEach.
        var viewState: ChatListItem? = null
            private set

        // Marks the conversation details as having an unsent draft.
        private fun withDraft(item: Conversation): Conversation {
            return item.copy(details = item.details.copy(hasDraft = true))
        }

        // Holds null until the first updateConversation call.
        private val conversation = MutableStateFlow<Conversation?>(null)

        // Remembers the latest emitted view state so it can be read synchronously.
        private val viewStateFlow: Flow<ChatListItem?> =
            i_2.t(i_2.p(transformation(i_2.B(conversation)))).onEach {
                viewState = it
            }

        // Returns the same flow instance on every call.
        fun getViewStateFlow(): Flow<ChatListItem?> = viewStateFlow

        fun updateConversation(
            item: Conversation,
            hasDraft: Boolean
        ) {
            // False keeps the given details unchanged and never clears a draft flag already set;
            // an equal value does not re-emit, since MutableStateFlow skips equal values.
            conversation.value = if (hasDraft) withDraft(item) else item
        }
    }

    data class BottomSheetParams(val chatId: ContactableIdentifier, val myId: Long)
}
