/*
 * Keeps an insertion-ordered table of the logged-in user's contact entries, keyed by subscriber
 * id, and passes every change on to registered listeners. When the server reports the user id, the
 * full list is requested over the socket and replaces the table. Add and delete server commands
 * then change single entries, but only while an id is set. Each new entry starts a profile request
 * whose updates rewrite that entry's nickname and privileges. A profile emission with id -1 clears
 * the table and tells listeners the list is empty.
 */
package com.norverex.android.base.subscriptions

import callback.ResponseCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ack.ResponseAck
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Common logic for subscriber repos. This keeps a table of the logged in user's contact entries.
 */
@Suppress("UNCHECKED_CAST")
abstract class AbstractSubscriberEntryListRepo<
    UserEntry : ContactEntry<UserEntry>,
    ResponseEntry,
    ListRequest : JsonRequest,
    Event : SubscriptionEvent,
    EventListener : ContactEntryListener<UserEntry>,
    ListAck : ResponseAck<List<ResponseEntry>, ListRequest>
    >(
    serverEventController: ServerEventController,
    loggedInUser: ProfileStateSource,
    private val webSocketConnector: SocketConnection,
    private val subscriberRepo: PresenceProfileStorage,
    ioDispatcher: CoroutineDispatcher
) {
    /**
     * Reassigned at the start of every requestList call, before it is handed to createRequest.
     */
    private lateinit var requestListener: ResponseCallback<List<ResponseEntry>, ListRequest>

    // User entry is stored as subscriber id as long, user entry as the value.
    private val userEntries: MutableMap<Long, UserEntry> = Collections.synchronizedMap(LinkedHashMap())
    /**
     * Listener set backed by a ConcurrentHashMap, whose weakly consistent iterators let forEach
     * dispatch run while other threads add or remove listeners.
     */
    private val listeners = Collections.newSetFromMap(ConcurrentHashMap<EventListener, Boolean>(8, 0.9f, 1))
    /**
     * Holds one profile callback per entry id. A present key means a request was already issued,
     * so putUserEntry skips it until removeUser, replaceEntries or logout clears the key.
     */
    private val profileFetchers = ConcurrentHashMap<Long, ProfileCallback<Subscriber>>(16, 0.9f, 1)
    /**
     * -1 means no logged-in user, and the add/delete handler drops commands while it holds. It is
     * set by the server id listener and reset to -1 only by the logout branch below.
     */
    private val currentUserId: AtomicLong = AtomicLong(-1)
    private val scope = CoroutineScope(ioDispatcher)

    init {
        // Shared by both commands. Example: with currentUserId 42, an add event with eventUserId
        // 42 and target 7 is stored through toUserEntryFromEvent with a forced profile fetch. An
        // event that parses to null or names another user is only recorded to Crashlytics.
        val addDeleteCommandReceived: (ServerCommand, JSONObject) -> Unit = { serverCommand: ServerCommand, jsonData: JSONObject ->
            Logger.debug(logTag, "onServerCommandReceived($serverCommand)")
            // Only process add/remove serverEvents when logged in
            currentUserId.get().takeIf { it != -1L }?.let { currentUserId ->
                val event = parseEvent(jsonData.toString())
                if (event != null && event.eventUserId == currentUserId) {
                    when (serverCommand) {
                        deleteCommand -> removeUser(event.eventTargetId)
                        addCommand -> {
                            val userEntry = toUserEntryFromEvent(event)
                            putUserEntry(userEntry, forceFetch = true, notifyListeners = true)
                        }
                        else -> {}
                    }
                } else {
                    val eventName = serverCommand.commandText
                    FirebaseCrashlytics.getInstance().recordException(LoggedOutEventException(eventName))
                }
            }
        }
        serverEventController.addListenerForCommand(addCommand, addDeleteCommandReceived)
        serverEventController.addListenerForCommand(deleteCommand, addDeleteCommandReceived)
        // The id is stored first, so add and delete commands are accepted from then on; the full
        // list request then replaces whatever the table held.
        serverEventController.addIdListener { userId ->
            currentUserId.set(userId)
            requestList()
        }

        loggedInUser.observeUpdates()
            .onEach { profile ->
                val userId = profile.id
                // Short-circuiting means getAndSet runs only for -1, so a non -1 profile id never
                // changes currentUserId here. Example: stored 42 and emitted -1 returns 42, so the
                // table is cleared; a second -1 returns -1 and does nothing.
                if (userId == -1L && currentUserId.getAndSet(userId) != userId) {
                    userEntries.clear()
                    profileFetchers.clear()
                    listeners.forEach { it.onEntriesLoaded(emptyList()) }
                }
            }
            .launchIn(scope)
    }

    private class LoggedOutEventException internal constructor(
        eventName: String
    ) : IllegalStateException("We should not be receiving \'$eventName\' events when logged out")

    fun removeListener(listener: EventListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: EventListener) {
        listeners.add(listener)
    }

    protected fun containsSubscriber(subscriberId: Long): Boolean {
        return userEntries.containsKey(subscriberId)
    }

    /**
     * Dropping the callback makes a later add for the same id request the profile again. Listeners
     * are told even when nothing was stored.
     */
    private fun removeUser(userId: Long) {
        userEntries.remove(userId)
        profileFetchers.remove(userId)
        listeners.forEach { it.onEntryRemoved(userId) }
    }

    private fun requestList() {
        // On success with data, each item is mapped through toUserEntryFromResponse and the
        // results replace the whole table; any other response goes to handleError with its codes.
        requestListener = ResponseCallback { response, _ ->
            if (response.isSuccess && response.data != null) {
                (response.data as Iterable<ResponseEntry>)
                    .map { responseEntry: ResponseEntry -> toUserEntryFromResponse(responseEntry) }
                    .apply { replaceEntries(this) }
            } else {
                handleError(response.code, response.subCode)
            }
        }
        val request = createListRequest()
        try {
            webSocketConnector.send(request, createRequest(request, requestListener))
        } catch (e: JSONException) {
            // handleError() here runs with the default code -1, so it logs nothing further.
            Logger.error(logTag, "Unable to request List from server", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            handleError()
        }
    }

    /**
     * The map lock is held during the whole rebuild, so entries readers see the old table or the
     * new one, never a half-built one. Items are stored without forced fetch or per-item events.
     * Listeners then get one snapshot after the lock is released. With duplicate ids, the later
     * item wins but keeps the first item's position.
     */
    private fun replaceEntries(entries: List<UserEntry>) {
        val list = synchronized(userEntries) {
            userEntries.clear()
            profileFetchers.clear()
            for (userEntry in entries) {
                putUserEntry(userEntry, false, false)
            }
            userEntries.values.toList()
        }
        listeners.forEach { listener -> listener.onEntriesLoaded(list) }
    }

    /**
     * Stores or overwrites the entry, and starts a profile request only when no callback exists
     * for the id. Example: a repeated add for a listed id replaces the entry but issues no new
     * request.
     */
    private fun putUserEntry(userEntry: UserEntry, forceFetch: Boolean, notifyListeners: Boolean) {
        val userId = userEntry.entryId
        // Add entry to map.
        userEntries[userId] = userEntry
        // Start fetching the subscriber profile if it is not fetched yet.
        if (profileFetchers[userId] == null) {
            createProfileListener().also { listener ->
                profileFetchers[userId] = listener
                subscriberRepo.requestProfile(userId, listener, forceFetch)
            }
        }
        if (notifyListeners) {
            listeners.forEach { listener -> listener.onEntryUpdated(userEntry) }
        }
    }

    /**
     * Only onProfileUpdated acts. It swaps in a copy with the new name and privileges if value.id
     * is still in the table, and it does not notify listeners.
     */
    private fun createProfileListener(): ProfileCallback<Subscriber> {
        return object : ProfileCallback<Subscriber> {
            override fun onProfileUnavailable(userId: Long) {}
            override fun onProfileLoaded(value: Subscriber) {}

            override fun onProfileUpdated(value: Subscriber) {
                synchronized(userEntries) {
                    val userEntry = userEntries[value.id]
                    if (userEntry != null) {
                        userEntries[value.id] = userEntry.withNicknameAndPrivileges(value.name, value.privileges)
                    }
                }
            }
        }
    }

    /**
     * Logs only real response codes. Example: code 5 with subcode 2 logs "List returned code: 5
     * subcode: 2".
     */
    private fun handleError(code: Int = -1, subcode: Int? = null) {
        if (code != -1) {
            var errorCodeDescription = "List returned code: ${code}"
            if (subcode != null) {
                errorCodeDescription += " subcode: $subcode"
            }

            Logger.debug(logTag, errorCodeDescription)
        }
    }

    /**
     * Returns a copy taken under the map lock, in insertion order, so callers can iterate it while
     * the table changes.
     */
    val entries: List<UserEntry>
        get() {
            return synchronized(userEntries) {
                userEntries.values.toList()
            }
        }

    protected abstract fun toUserEntryFromResponse(responseEntry: ResponseEntry): UserEntry
    protected abstract fun toUserEntryFromEvent(event: Event): UserEntry
    protected abstract fun createListRequest(): ListRequest
    protected abstract fun createRequest(
        request: ListRequest,
        requestListener: ResponseCallback<List<ResponseEntry>, ListRequest>
    ): ListAck

    protected abstract val addCommand: ServerCommand
    protected abstract val deleteCommand: ServerCommand
    protected abstract val logTag: String
    /**
     * A null result is handled like an event for another user and is recorded to Crashlytics.
     */
    protected abstract fun parseEvent(json: String): Event?
}
