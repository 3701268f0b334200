/*
 * Blocked-subscriber version of the entry table, wired to the block add and delete commands and
 * the block list request. It answers whether a subscriber is blocked, either once or as a flow
 * that follows table changes. List items also schedule a profile refresh with their hash. Entries
 * built from add events start with an id label and zero privileges.
 */
package com.norverex.android.base.subscriptions

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ack.SubscriptionInfoListAck
import com.norverex.android.base.connection.request.RequestSubscriberBlockList
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.connection.SocketConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class BlockedListRepo internal constructor(
    serverEventController: ServerEventController,
    loggedInUser: ProfileStateSource,
    webSocketConnector: SocketConnection,
    private val subscriberRepo: PresenceProfileStorage,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AbstractSubscriberEntryListRepo<BlockedListEntry, BlockedListResponseEntry, RequestSubscriberBlockList, BlockedAddDeleteEvent, BlockedListListener, SubscriptionInfoListAck>(
    serverEventController,
    loggedInUser,
    webSocketConnector,
    subscriberRepo,
    ioDispatcher
) {
    /**
     * True only while the id is a key in the table.
     */
    fun isSubscriberBlocked(subscriberId: Long) = containsSubscriber(subscriberId)

    /**
     * Sends the current status as soon as it is collected. It sends again on a removal or update
     * of this id and on every full replacement, and distinctUntilChanged drops repeats. Example:
     * id 7 emits false, an add for 7 emits true, and a reload still containing 7 emits nothing.
     * The listener is removed when collection ends.
     */
    fun isSubscriberBlockedFlow(subscriberId: Long) = callbackFlow {
        fun sendBlockedStatus() {
            val isBlocked = isSubscriberBlocked(subscriberId)
            try {
                channel.trySend(isBlocked)
            } catch (_: Exception) {
            }
        }

        val listener = object : BlockedListListener {
            override fun onUserRemoved(userId: Long) {
                if (userId == subscriberId) {
                    sendBlockedStatus()
                }
            }

            override fun onUserUpdated(userEntry: BlockedListEntry) {
                if (userEntry.subscriberId == subscriberId) {
                    sendBlockedStatus()
                }
            }

            override fun onUsersReplaced(users: List<BlockedListEntry>) {
                sendBlockedStatus()
            }
        }
        addListener(listener)
        sendBlockedStatus()
        awaitClose { removeListener(listener) }
    }.distinctUntilChanged()


    override val logTag: String = "BlockedListRepo"
    override val addCommand: ServerCommand
        get() = ServerCommand.SUBSCRIBER_BLOCK_ADD
    override val deleteCommand: ServerCommand
        get() = ServerCommand.SUBSCRIBER_BLOCK_DELETE

    override fun createRequest(
        request: RequestSubscriberBlockList,
        requestListener: ResponseCallback<List<BlockedListResponseEntry>, RequestSubscriberBlockList>
    ): SubscriptionInfoListAck {
        return SubscriptionInfoListAck(request, requestListener)
    }

    override fun parseEvent(json: String): BlockedAddDeleteEvent? {
        return BlockedAddDeleteEvent.fromJsonString(json)
    }

    override fun createListRequest(): RequestSubscriberBlockList {
        return RequestSubscriberBlockList()
    }

    override fun toUserEntryFromEvent(event: BlockedAddDeleteEvent): BlockedListEntry {
        // The nickname comes from SubscriberUtils.idLabel and privileges are 0 until an
        // onProfileUpdated callback for this id replaces them.
        return BlockedListEntry(
            subscriberId = event.targetId,
            nickName = SubscriberUtils.idLabel(event.targetId),
            privileges = 0
        )
    }

    override fun toUserEntryFromResponse(responseEntry: BlockedListResponseEntry): BlockedListEntry {
        // Runs for each list item before the table is replaced, and passes the server hash to the
        // profile storage.
        subscriberRepo.scheduleRefresh(responseEntry.subscriberId, responseEntry.hash)
        return BlockedListEntry.fromResponseEntry(responseEntry)
    }
}
