/*
 * Keeps an in-memory list of the groups the logged-in subscriber belongs to, each with that
 * subscriber's capability value, and reports changes to registered listeners and flows. A change
 * of user id (from the server event controller) requests the full list over the socket, and the
 * reply replaces every entry. Server member add, update and delete commands then change single
 * entries. A profile callback per group fills in its name from the group repository. When the
 * logged-in user's id falls back to -1, the list is emptied and the state returns to LOADING.
 */
package com.norverex.android.base.subscriptions

import callback.ResponseCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.SubscriptionListAck
import com.norverex.android.base.connection.request.SubscriberGroupListRequest
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import com.norverex.core.constants.UserStatuses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class GroupListRepo(
    serverEventController: ServerEventController,
    loggedInUser: ProfileStateSource,
    private val webSocketConnector: SocketClient,
    private val groupRepo: GroupRepo,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     * Holds the handler for the most recent list request; each request overwrites it.
     */
    private var responseHandler: ResponseCallback<List<GroupListResponseEntry>, SubscriberGroupListRequest>? = null
    /**
     * Insertion-ordered so snapshots keep the server's order; compound read-modify-write steps
     * lock on this map explicitly.
     */
    private val groupsById = Collections.synchronizedMap(
        LinkedHashMap<Long, GroupListEntry>()
    )
    /**
     * Backed by a ConcurrentHashMap, so notification loops may run while listeners are added or
     * removed.
     */
    private val listeners = Collections.newSetFromMap(
        ConcurrentHashMap<GroupListListener, Boolean>(8, 0.9f, 1)
    )
    /**
     * Starts as LOADING and only changes on a list request, its reply or error, or a logout reset.
     */
    private val _state = MutableStateFlow<ResourceState>(ResourceState.LOADING)
    val stateFlow = _state.asStateFlow()

    /**
     * One profile callback per group id, so a group's profile is requested once until the list is
     * replaced or the group removed.
     */
    private val profileListeners = ConcurrentHashMap<Long, ProfileCallback<Group>>(16, 0.9f, 1)
    /**
     * -1 means no user is logged in; member events are dropped while it holds that value.
     */
    private val subscriberId = AtomicLong(-1L)
    private val scope = CoroutineScope(ioDispatcher)

    /**
     * Returns a copy taken under the map's lock, so callers can iterate it while the map changes.
     */
    val groups: List<GroupListEntry>
        get() = synchronized(groupsById) {
            groupsById.values.toList()
        }

    init {
        serverEventController.addListenerForCommand(ServerCommand.GROUP_MEMBER_ADD, ::onGroupMemberAdd)
        serverEventController.addListenerForCommand(ServerCommand.GROUP_MEMBER_UPDATE, ::onGroupMemberUpdate)
        serverEventController.addListenerForCommand(ServerCommand.GROUP_MEMBER_DELETE, ::onGroupMemberDelete)
        serverEventController.addIdListener(::onUserIdChanged)

        // The getAndSet only runs for an id of -1, so a repeated logout doesn't clear the list
        // twice; non-negative ids are stored only by onUserIdChanged.
        loggedInUser.observeUpdates()
            .onEach { subscriber ->
                subscriber.id.let { newSubscriberId ->
                    if (newSubscriberId == -1L && subscriberId.getAndSet(newSubscriberId) != newSubscriberId) {
                        replaceGroups(emptyList(), ResourceState.LOADING)
                    }
                }
            }
            .launchIn(scope)
    }

    private fun requestGroups() {
        _state.value = ResourceState.LOADING
        // Replies are routed to onGroupsListResponse together with the request they answer.
        val handler = ResponseCallback<List<GroupListResponseEntry>, SubscriberGroupListRequest> { response, request ->
            onGroupsListResponse(response, request)
        }.also { responseHandler = it }

        val request = SubscriberGroupListRequest()
        try {
            webSocketConnector.send(request, SubscriptionListAck(request, handler))
        } catch (e: JSONException) {
            Logger.error("GroupListRepo", "Unable to request Groups List", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            // Code -1 makes onRequestError set ERROR without logging a server code.
            onRequestError(-1, null)
        }
    }

    private fun onGroupsListResponse(response: ServerResponse<List<GroupListResponseEntry>>, request: SubscriberGroupListRequest) {
        // A successful reply without data counts as an error, just like a failed one.
        if (response.isSuccess && response.data != null) {
            replaceGroups(
                response.data.map { GroupListEntry.fromResponse(it) },
                ResourceState.SUCCESS
            )
        } else {
            onRequestError(response.code, response.subCode)
        }
    }

    private fun replaceGroups(entries: Collection<GroupListEntry>, state: ResourceState) {
        // Clearing both maps makes addGroup register a fresh profile callback for every incoming
        // group; per-entry notifications are off so listeners get one onGroupsLoaded call.
        val updatedGroups = synchronized(groupsById) {
            groupsById.clear()
            profileListeners.clear()
            entries.forEach {
                addGroup(it, refresh = false, notifyListeners = false)
            }
            groupsById.values.toList()
        }

        // The state and the notifications happen outside the lock, using the snapshot taken inside
        // it.
        _state.value = state
        for (listener in listeners) {
            listener.onGroupsLoaded(updatedGroups)
        }
    }

    private fun updateCapabilities(groupId: Long, capabilities: Int) {
        // Does nothing for an unknown group; otherwise the copy replaces the entry, and listeners
        // are then told through onGroupAdded, not onGroupUpdated.
        synchronized(groupsById) {
            groupsById[groupId]?.let { group ->
                group.copy(myCapabilities = capabilities).also {
                    groupsById[groupId] = it
                }
            }
        }?.let { group ->
            for (listener in listeners) {
                listener.onGroupAdded(group)
            }
        }
    }

    private fun updateName(groupId: Long, name: String) {
        // Entries are copied rather than changed in place, so snapshots already handed out keep
        // the old name; no listener is notified.
        synchronized(groupsById) {
            groupsById[groupId]?.let { group ->
                group.copy(groupName = name).also {
                    groupsById[groupId] = it
                }
            }
        }
    }


    private fun onGroupMemberAdd(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug("GroupListRepo", "onServerCommandReceived($command)")
        if (command == ServerCommand.GROUP_MEMBER_ADD) {
            val loggedInSubscriberId = subscriberId.get()
            if (loggedInSubscriberId != -1L) {
                // Only events about the logged-in subscriber are applied; events for other members
                // of the same group are ignored.
                val addedEvent = GroupMemberAddUpdateEvent.fromJson(jsonObject.toString())
                if (addedEvent.subscriberId == loggedInSubscriberId) {
                    // Until a profile update supplies a name, the group's name is
                    // ProfileIds.formatId of its id; refresh = true is passed on to the profile
                    // request.
                    addGroup(
                        GroupListEntry(
                            addedEvent.groupId,
                            ProfileIds.formatId(addedEvent.groupId),
                            addedEvent.capabilities,
                        ),
                        refresh = true,
                        notifyListeners = true
                    )
                }
            } else {
                // Member events that arrive while logged out are recorded as non-fatal exceptions
                // and otherwise dropped.
                FirebaseCrashlytics.getInstance().recordException(LoggedOutEventException(command.commandText))
            }
        }
    }

    private fun onGroupMemberUpdate(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug("GroupListRepo", "onServerCommandReceived($command)")
        if (command == ServerCommand.GROUP_MEMBER_UPDATE) {
            val loggedInSubscriberId = subscriberId.get()
            if (loggedInSubscriberId != -1L) {
                val updateEvent = GroupMemberAddUpdateEvent.fromJson(jsonObject.toString())
                if (updateEvent.subscriberId == loggedInSubscriberId) {
                    updateCapabilities(updateEvent.groupId, updateEvent.capabilities)
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(LoggedOutEventException(command.commandText))
            }
        }
    }

    private fun onGroupMemberDelete(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug("GroupListRepo", "onServerCommandReceived($command)")
        if (command == ServerCommand.GROUP_MEMBER_DELETE) {
            val loggedInSubscriberId = subscriberId.get()
            if (loggedInSubscriberId != -1L) {
                val removeEvent = GroupMemberDeleteEvent.fromJson(jsonObject.toString())
                if (removeEvent.subscriberId == loggedInSubscriberId) {
                    removeGroup(removeEvent.groupId)
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(LoggedOutEventException(command.commandText))
            }
        }

    }

    /**
     * Each id change, even to the same id, stores it and starts a full reload of the list.
     */
    private fun onUserIdChanged(id: Long) {
        subscriberId.set(id)
        requestGroups()
    }

    private fun addGroup(group: GroupListEntry, refresh: Boolean, notifyListeners: Boolean) {
        val groupId = group.groupId
        // An existing entry with the same id is overwritten, so a duplicate add replaces rather
        // than duplicates.
        groupsById[groupId] = group
        // If we are already listening for data updates then we don't need to add another
        if (profileListeners[groupId] == null) {
            val callback = object : ProfileCallback<Group> {
                override fun onProfileUnavailable(id: Long) = Unit

                override fun onProfileUpdated(profile: Group) {
                    // Blank or null names are ignored, so the previous name stays.
                    if (!profile.name.isNullOrBlank()) {
                        updateName(profile.id, profile.name)
                    }
                }

                override fun onProfileLoaded(profile: Group) = Unit

            }
            profileListeners[groupId] = callback
            groupRepo.requestProfile(groupId, callback, refresh)
        }
        if (notifyListeners) {
            for (listener in listeners) {
                // Listeners receive the entry as added here, before any name from the profile
                // arrives.
                listener.onGroupUpdated(group)
            }
        }
    }

    private fun onRequestError(code: Int, subcode: Int?) {
        _state.value = ResourceState.ERROR
        // For code 403 with subcode 2 the debug line reads "GroupsList returned code: 403 subcode:
        // 2"; with a null subcode only the code part is logged.
        if (code != -1) {
            val format = "GroupsList returned code: $code"
            Logger.debug("GroupListRepo", subcode?.let { "$format subcode: $subcode" } ?: format)
        }
    }

    fun containsGroup(groupId: Long) = groupsById.contains(groupId)

    fun removeListener(listener: GroupListListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: GroupListListener) {
        listeners.add(listener)
    }

    /**
     * Listeners are notified even when the id wasn't in the list.
     */
    private fun removeGroup(groupId: Long) {
        groupsById.remove(groupId)
        profileListeners.remove(groupId)
        for (listener in listeners) {
            listener.onGroupRemoved(groupId)
        }
    }

    /**
     * Emits the current membership at once, then again after every list change of any group, so
     * repeated equal values are possible.
     */
    fun amLegitMemberFlow(groupId: Long) = callbackFlow {
        fun check() {
            try {
                // Failures from trySend are swallowed, so a closed or full channel just loses that
                // value.
                trySend(isLegitMember(groupId))
            } catch (e: Exception) {
                // Send failures are ignored
            }
        }

        val listener = object : GroupListListener {
            override fun onGroupAdded(groupListEntry: GroupListEntry) = check()
            override fun onGroupRemoved(id: Long) = check()
            override fun onGroupsLoaded(groups: List<GroupListEntry>) = check()
            override fun onGroupUpdated(groupListEntry: GroupListEntry) = check()
        }.also { addListener(it) }

        check()

        // The listener stays registered until the collector cancels or the flow closes.
        awaitClose { removeListener(listener) }
    }

    fun isLegitMember(groupId: Long): Boolean {
        // No entry means false; any status other than BAN means true.
        return getStatus(groupId)?.let {
            it != UserStatuses.BAN
        } ?: false
    }

    fun getStatus(groupId: Long): UserStatuses.UserStatus? {
        // Returns null when the subscriber isn't in the group; otherwise the status is derived
        // from the stored capability value.
        return groupsById[groupId]?.let { entry ->
            UserStatuses.fromServerValue(entry.myCapabilities)
        }
    }

    fun getCapabilities(groupId: Long): Int? {
        return groupsById[groupId]?.let { entry ->
            entry.myCapabilities
        }
    }


    /**
     * Same pattern as amLegitMemberFlow, but emits the raw capability value, or null while the
     * group is absent from the list.
     */
    fun myCapabilitiesInGroupFlow(groupId: Long): Flow<Int?> = callbackFlow {
        fun check() {
            try {
                trySend(getCapabilities(groupId))
            } catch (e: Exception) {
                // Send failures are ignored
            }
        }

        val listener = object : GroupListListener {
            override fun onGroupAdded(groupListEntry: GroupListEntry) = check()
            override fun onGroupRemoved(id: Long) = check()
            override fun onGroupsLoaded(groups: List<GroupListEntry>) = check()
            override fun onGroupUpdated(groupListEntry: GroupListEntry) = check()
        }.also { addListener(it) }

        check()

        awaitClose { removeListener(listener) }
    }

    private class LoggedOutEventException(eventName: String) : IllegalStateException("GroupListRepoWe should not be receiving '$eventName' events when logged out")

}
