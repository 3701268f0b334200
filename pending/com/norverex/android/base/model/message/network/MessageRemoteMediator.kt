/*
 * Feeds a chat's server message history into local storage so a Paging source over MessageEntity
 * can show it. Paging starts from what is already stored, because the initial refresh is skipped.
 * A refresh fetches the chat's history with no bound. An append fetches history older than the
 * last item already paged in. Prepend fetches nothing. Fetched messages are written through
 * storeIncomingMessages on the IO dispatcher, and the result only tells Paging whether the end has
 * been reached.
 */
package com.norverex.android.base.model.message.network

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.InitializeAction
import androidx.paging.RemoteMediator.MediatorResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.storage.MessageEntity
import com.norverex.android.base.model.message2.MessageRepoImpl
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

@OptIn(ExperimentalPagingApi::class)
internal class MessageRemoteMediator(
    private val messageRepo: MessageRepoImpl,
    private val chat: ContactableIdentifier,
    private val ioDispatcher: CoroutineDispatcher,
) : RemoteMediator<Int, MessageEntity>() {

    private val seenKeys: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())

    override suspend fun initialize(): InitializeAction {
        // Skipping the initial refresh means no network call happens when paging starts, so stored
        // messages appear first and the server is only asked on an explicit refresh or an append.
        return InitializeAction.SKIP_INITIAL_REFRESH
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, MessageEntity>
    ): MediatorResult {
        val debugStateInfo =
            "${state.anchorPosition} ${state.pages.size} ${state.lastItemOrNull()?.timestamp}"
        // This starts as true, so a prepend, which fetches nothing, reports the end and Paging
        // stops asking for more in that direction.
        var endOfPaginationReached = true
        var messageList: List<MessageSdo>? = null

        when (loadType) {
            LoadType.REFRESH -> {
                Logger.debug(MessageRemoteMediatorTag.tag, "Refresh - $debugStateInfo")

                val result = messageRepo.fetchMessageHistory(chat)

                if (result is MessageStore.MessageStoreResult.MessageStoreResultSuccess) {
                    endOfPaginationReached = result.messages.isEmpty()

                    messageList = result.messages
                } else {
                    Logger.debug(MessageRemoteMediatorTag.tag, "Refresh - result: $result")
                    // A failed fetch is still returned as Success, but with false, so Paging
                    // treats this as not finished and may request this load again.
                    endOfPaginationReached = false
                }
            }
            LoadType.PREPEND -> {
                Logger.debug(MessageRemoteMediatorTag.tag, "Prepend - $debugStateInfo")
            }
            LoadType.APPEND -> {
                Logger.debug(MessageRemoteMediatorTag.tag, "Append - $debugStateInfo")

                // With nothing paged in, this is null, so the fetch has no upper bound.
                val localEndTimestamp = state.lastItemOrNull()?.timestamp
                // The upper bound is one below the last item's timestamp so that item is not
                // fetched again; for example, a timestamp of 5000 gives to = 4999.
                val result = messageRepo.fetchMessageHistory(
                    remoteId = chat,
                    to = localEndTimestamp?.minus(1)
                )

                if (result is MessageStore.MessageStoreResult.MessageStoreResultSuccess) {
                    Logger.debug(
                        MessageRemoteMediatorTag.tag,
                        "Append result success - ${result.messages.size} ${result.messages.firstOrNull()?.timestamp}"
                    )
                    endOfPaginationReached = result.messages.isEmpty()

                    messageList = result.messages
                } else {
                    Logger.debug(MessageRemoteMediatorTag.tag, "Append - result failed: $result")
                    endOfPaginationReached = false
                }
            }
        }

        Logger.debug(
            MessageRemoteMediatorTag.tag,
            "MessageRemoteMediator - ${messageList?.isNotEmpty()} $endOfPaginationReached"
        )

        // messageList is null after a prepend or a failed fetch, so nothing is stored in those
        // cases.
        withContext(ioDispatcher) {
            messageList?.let { messages ->
                messageRepo.storeIncomingMessages(messages)
            }
        }

        return MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
    }
}
