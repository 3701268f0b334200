package com.norverex.android.base.subscriptions

import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ack.GroupMemberListAck
import com.norverex.android.base.connection.request.RequestSubscriberContactList
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.Presence
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.PresenceManager
import com.norverex.connection.SocketConnection
import d5.ResponseCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ContactListRepo(
    serverEventController: ServerEventController,
    loggedInUser: ProfileStateSource,
    webSocketConnector: SocketConnection,
    subscriberRepo: PresenceProfileStorage,
    presenceCache: PresenceManager,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AbstractSubscriberEntryListRepo<
        ContactListEntry,
        ContactListResponseEntry,
        RequestSubscriberContactList,
        ContactAddDeleteEvent,
        ContactListListener,
        GroupMemberListAck>(
    serverEventController,
    loggedInUser,
    webSocketConnector,
    subscriberRepo,
    ioDispatcher
) {

    /**
     * Kept as private properties so handleResponseEntry can use them; constructor parameters alone
     * are not stored.
     */
    private val subscriberRepo = subscriberRepo
    private val presenceCache = presenceCache

    private val tag = "ContactListRepo"

    override fun parseEvent(json: String): ContactAddDeleteEvent {
        return ContactAddDeleteEvent.parse(json)
    }

    /**
     * Contact list responses are acknowledged through GroupMemberListAck.
     */
    override fun createRequestHandler(request: RequestSubscriberContactList, requestListener: ResponseCallback<*, *>?): GroupMemberListAck {
        return GroupMemberListAck(request, requestListener)
    }

    override fun createListRequest(): RequestSubscriberContactList {
        return RequestSubscriberContactList()
    }

    /**
     * Add/delete events carry no privileges or nickname, so privileges start at 0 and the nickname
     * is looked up from the id.
     */
    override fun toEntry(event: ContactAddDeleteEvent): ContactListEntry {
        return ContactListEntry(
            subscriberId = event.targetId,
            nickName = SubscriberUtils.nickNameFor(event.targetId),
            privileges = 0
        )
    }

    /**
     * Every listed contact records its presence, schedules a profile refresh keyed by its hash,
     * and is loaded before the entry is built.
     */
    override fun handleResponseEntry(responseEntry: ContactListResponseEntry): ContactListEntry {
        presenceCache.recordPresence(Presence(responseEntry.subscriberId, responseEntry.onlineState))
        subscriberRepo.scheduleRefresh(responseEntry.subscriberId, responseEntry.hash)
        subscriberRepo.ensureLoaded(responseEntry.subscriberId)

        return ContactListEntry.fromResponse(responseEntry)
    }

    override fun getLogTag(): String {
        return tag
    }

    override fun getAddCommand(): ServerCommand {
        return ServerCommand.SUBSCRIBER_CONTACT_ADD
    }

    override fun getDeleteCommand(): ServerCommand {
        return ServerCommand.SUBSCRIBER_CONTACT_DELETE
    }

    fun isSubscriberAContact(subscriberId: Long): Boolean {
        return containsSubscriber(subscriberId)
    }

    fun isSubscriberAContactFlow(subscriberId: Long): Flow<Boolean> {
        return channelFlow {
            // Emits the current membership rather than the event, so every callback reports the
            // same kind of value.
            fun emitContactState() {
                val isContact = isSubscriberAContact(subscriberId)
                // A failed send is ignored; distinctUntilChanged below drops repeated values, so
                // re-emitting on every list load is harmless.
                try {
                    channel.trySend(isContact)
                } catch (_: Exception) {
                }
            }

            val listener = object : ContactListListener {
                override fun onSubscriberRemoved(id: Long) {
                    if (id == subscriberId) {
                        emitContactState()
                    }
                }

                override fun onContactUpdated(contactListEntry: ContactListEntry) {
                    if (contactListEntry.subscriberId == subscriberId) {
                        emitContactState()
                    }
                }

                override fun onContactsLoaded(contacts: List<ContactListEntry>) {
                    emitContactState()
                }
            }
            // Registering before the first emit means a change that lands between the two still
            // triggers an emit.
            addListener(listener)
            emitContactState()
            // The listener stays registered until the collector cancels.
            awaitClose { removeListener(listener) }
        }.distinctUntilChanged()
    }
}
