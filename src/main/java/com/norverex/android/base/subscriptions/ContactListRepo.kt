/*
 * Keeps the logged-in user's contact list by plugging contact-specific parsing, requests, commands
 * and entry mapping into the generic subscriber list repository. Server add and delete events
 * become entries that carry only an id label. List responses also record presence and schedule a
 * profile refresh before they become entries. Membership checks go through the base containment
 * lookup, and a flow variant re-checks whenever the listener reports a matching removal, a
 * matching update or a full load.
 */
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
import callback.ResponseCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class ContactListRepo(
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
     * Held as properties because the response mapping needs them after construction.
     */
    private val subscriberRepo = subscriberRepo
    private val presenceCache = presenceCache

    private val tag = "ContactListRepo"

    override fun parseEvent(json: String): ContactAddDeleteEvent? {
        return ContactAddDeleteEvent.fromJsonString(json)
    }

    override fun createRequest(request: RequestSubscriberContactList, requestListener: ResponseCallback<List<ContactListResponseEntry>, RequestSubscriberContactList>): GroupMemberListAck {
        return GroupMemberListAck(request, requestListener)
    }

    override fun createListRequest(): RequestSubscriberContactList {
        return RequestSubscriberContactList()
    }

    /**
     * An add or delete event carries only the target id, so the entry gets a label derived from
     * that id and privileges of 0.
     */
    override fun toUserEntryFromEvent(event: ContactAddDeleteEvent): ContactListEntry {
        return ContactListEntry(
            subscriberId = event.targetId,
            nickName = SubscriberUtils.idLabel(event.targetId),
            privileges = 0
        )
    }

    /**
     * Every listed contact records its presence, schedules a profile refresh keyed by its hash,
     * and is loaded by the base once the entry is put.
     */
    override fun toUserEntryFromResponse(responseEntry: ContactListResponseEntry): ContactListEntry {
        // These side effects run once for each mapped response entry, so reloading 30 contacts
        // records 30 presences and schedules 30 refreshes.
        presenceCache.recordPresence(Presence(responseEntry.subscriberId, responseEntry.onlineState))
        subscriberRepo.scheduleRefresh(responseEntry.subscriberId, responseEntry.hash)

        return ContactListEntry.fromResponse(responseEntry)
    }

    override val logTag: String
        get() = tag

    override val addCommand: ServerCommand
        get() = ServerCommand.SUBSCRIBER_CONTACT_ADD

    override val deleteCommand: ServerCommand
        get() = ServerCommand.SUBSCRIBER_CONTACT_DELETE

    fun isSubscriberAContact(subscriberId: Long): Boolean {
        return containsSubscriber(subscriberId)
    }

    /**
     * Emits whether the subscriber is currently a contact, then re-checks after each matching
     * change. Repeated equal values are filtered out, so a full reload that leaves the answer true
     * emits nothing new.
     */
    fun isSubscriberAContactFlow(subscriberId: Long): Flow<Boolean> {
        return channelFlow {
            // Reads the current state instead of inferring it from the callback, so both removals
            // and updates yield the real answer.
            fun emitContactState() {
                val isContact = isSubscriberAContact(subscriberId)
                // A send that fails is dropped, and the last emitted value stays in place.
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

                // A full load can change membership for any id, so this callback always re-checks.
                override fun onContactsLoaded(contacts: List<ContactListEntry>) {
                    emitContactState()
                }
            }
            // The listener is registered before the first emit, so a change that arrives between
            // the read and the registration still triggers a later emit.
            addListener(listener)
            emitContactState()
            // Suspends until the collector cancels, then unregisters the listener so the
            // repository stops calling it.
            awaitClose { removeListener(listener) }
        }.distinctUntilChanged()
    }
}
