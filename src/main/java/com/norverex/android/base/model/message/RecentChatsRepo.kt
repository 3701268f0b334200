/*
 * Keeps a snapshot of the first 20 conversations from the conversation repository, as RecentChat
 * values, and serves it synchronously through ConversationSource. The mapping runs on the given IO
 * dispatcher and is shared as a StateFlow that starts eagerly in the provider's scope, so the list
 * is empty until the first upstream emission has been mapped.
 */
package com.norverex.android.base.model.message

import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.core.util.toEpochMicros
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class RecentChatsRepo(
    private val conversationRepo: ConversationRepository,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) : ConversationSource {

    private val chats = conversationRepo
        .conversationItems
        .map { conversations ->
            // Only the first 20 conversations are kept
            conversations.take(20)
                .map {
                    RecentChat(
                        timestamp = it.conversation.preview.serverTimestamp.toEpochMicros(),
                        id = it.conversation.identifier.id,
                        isGroup = it.conversation.identifier.isGroup
                    )
                }
        }
        .flowOn(ioDispatcher)
        .stateIn(
            scopeProvider.scope,
            SharingStarted.Eagerly,
            emptyList()
        )

    /**
     * Returns the latest cached list without suspending and without starting any new work.
     */
    override fun getConversations(): List<RecentChat> {
        return chats.value
    }
}
