/*
 * Keeps a local group-event database in step with server push commands and serves its contents as
 * flows. Server commands for event create and update and for subscriber add and remove arrive as
 * JSON, are parsed into small private payload classes, and are applied to the DAO in coroutines on
 * one shared scope. Each id callback from the server controller re-fetches the subscriber list and
 * the event list of every group in subscribedGroups. That set is the shared state: a group enters
 * it the first time its list flow starts, which limits fetching to once per group, and logout
 * empties it together with the stored events.
 */
package com.norverex.android.base.groupevents

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.norverex.android.base.connection.ack.GroupEventListEntryAdditionalInfo
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.common.Logger
import login.LoginListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.time.Instant
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Listeners are registered during construction, so the instance must exist before the server or
 * login events it should see. All fetches and DAO writes run on one scope built from
 * coroutineDispatcher, which nothing in this class cancels.
 */
internal class GroupEventRepoImpl(
    serverEventController: ServerEventController,
    loginControllerV3: LoginController,
    private val groupEventDatabase: GroupEventDatabase,
    private val groupEventRequestor: GroupEventRequestor,
    private val eventCommands: GroupEventService,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : GroupEventQueryService {

    companion object {
        private val TAG = GroupEventRepoImpl::class.java.simpleName

        /**
         * A new Gson with an Instant adapter is built on every call; the two parsers whose
         * payloads carry additionalInfo use it, while GroupEventUpdate uses a plain Gson().
         */
        private fun createGson(): Gson {
            return GsonBuilder().registerTypeAdapter(Instant::class.java, GsonInstantSerializer()).create()
        }
    }

    private val scope = CoroutineScope(coroutineDispatcher)
    /**
     * Concurrent set, so callbacks, launched coroutines and flow onStart blocks on different
     * threads can add, iterate and clear without a ConcurrentModificationException; iteration sees
     * a weakly consistent view.
     */
    private val subscribedGroups = Collections.newSetFromMap(ConcurrentHashMap<Long, Boolean>())

    private val v3LogonListener = object : LoginListener {
        override fun onLoginSuccess(loginResult: LoginResult.Success) {
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
        }

        // The set is cleared at once, so the next collector of any group fetches again, but the
        // table clears run later in a coroutine, so open flows may still emit old rows for a
        // moment.
        override fun onLogout() {
            subscribedGroups.clear()
            scope.launch {
                groupEventDatabase.getGroupEventDao().clearSubscriberEvents()
                groupEventDatabase.getGroupEventDao().clearAllEvents()
            }
        }
    }

    init {
        serverEventController.addListenerForCommand(ServerCommand.GROUP_EVENT_UPDATE, this::handleGroupEventUpdate)
        serverEventController.addListenerForCommand(ServerCommand.GROUP_EVENT_CREATE, this::handleGroupEventCreate)
        serverEventController.addListenerForCommand(ServerCommand.SUBSCRIBER_GROUP_EVENT_ADD, this::handleSubscriberGroupEventAdd)
        serverEventController.addListenerForCommand(ServerCommand.SUBSCRIBER_GROUP_EVENT_REMOVE, this::handleSubscriberGroupEventRemove)
        // The Long given to this callback is not used; every call triggers both re-fetches.
        serverEventController.addIdListener(this::onReconnected)
        loginControllerV3.addListener(v3LogonListener)
    }

    /**
     * Replaces the stored subscriber list with the server's. Only GroupEventException is caught
     * and logged, and the list then stays as it was.
     */
    private fun requestMyGroupEvents() {
        scope.launch {
            try {
                val event = eventCommands.getAllEvents()
                groupEventDatabase.getGroupEventDao().updateSubscriberEventList(event)
            } catch (ex: GroupEventException) {
                Logger.error(TAG, "Failed to retrieve subscriber event list", ex)
            }
        }
    }

    /**
     * One coroutine per group, so groups load in parallel and one failure does not stop the
     * others. A failed group stays in the set and is tried again on the next id callback.
     */
    private fun restoreActiveGroupSubscriptions() {
        for (groupId in subscribedGroups) {
            scope.launch {
                try {
                    val event = eventCommands.getEventsForGroup(groupId)
                    groupEventDatabase.getGroupEventDao().updateGroupGroupEventList(groupId, event)
                } catch (ex: GroupEventException) {
                    Logger.info(TAG, "Failed to retrieve group event list for $groupId")
                }
            }
        }
    }

    private fun handleGroupEventUpdate(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug(TAG, "onServerCommandReceived($command)")
        // A null parse result, from a payload Gson cannot map, makes the command a no-op.
        // Otherwise the eTag comparison is left to the DAO, and getEvent fetches again whenever
        // the observed row's hash is null, empty or the failure marker.
        GroupEventUpdate.parse(jsonObject)?.apply {
            scope.launch {
                groupEventDatabase.getGroupEventDao().invalidateHashIfDifferent(id, eTag)
            }
        }
    }

    private fun handleGroupEventCreate(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug(TAG, "onServerCommandReceived($command)")
        // Inserts the event under its group, with eTag, start and end taken from additionalInfo.
        GroupEventCreate.parse(jsonObject)?.apply {
            scope.launch {
                groupEventDatabase.getGroupEventDao().addGroupEvent(id, groupId, additionalInfo.eTag, additionalInfo.startsAt, additionalInfo.endsAt)
            }
        }
    }

    private fun handleSubscriberGroupEventAdd(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug(TAG, "onServerCommandReceived($command)")
        SubscriberGroupEventAddEvent.parse(jsonObject)?.apply {
            scope.launch {
                groupEventDatabase.getGroupEventDao().addSubscriberEvent((id), additionalInfo.eTag, additionalInfo.startsAt, additionalInfo.endsAt)
            }
        }
    }

    private fun handleSubscriberGroupEventRemove(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug(TAG, "onServerCommandReceived($command)")
        // optLong returns 0 when "id" is missing or not numeric, for example {} or {"id":"abc"},
        // so the > 0 check drops such payloads, as well as negative ids.
        val id = jsonObject.optLong("id")
        if (id > 0) {
            scope.launch {
                groupEventDatabase.getGroupEventDao().deleteSubscriberEventsByIds(listOf(id))
            }
        }
    }

    private fun onReconnected(groupId: Long) {
        requestMyGroupEvents()
        restoreActiveGroupSubscriptions()
    }

    // Missing, unhashed or failed entries have to be fetched from the server
    private fun checkNeedsRefresh(groupEvent: GroupEvent?): Boolean {
        // Example: a row with hash "" returns true, a row with "SERVER_FETCH_FAILED" returns true,
        // and any other non-empty hash returns false. The marker must match exactly.
        return groupEvent == null || groupEvent.hash.isNullOrEmpty() || groupEvent.hash == "SERVER_FETCH_FAILED"
    }

    override fun requestEvent(eventId: Long) {
        subscribedGroups.remove(eventId)
    }

    private fun requestGroupEventsForGroupIfNoActiveSubscription(groupId: Long) {
        // add returns false when the id is already present, so repeated or concurrent starts for
        // the same group fetch only once. The id is not removed after a failure, so another fetch
        // happens only after an id callback or a logout.
        if (subscribedGroups.add(groupId)) {
            scope.launch {
                try {
                    val eventList = eventCommands.getEventsForGroup(groupId)
                    groupEventDatabase.getGroupEventDao().updateGroupGroupEventList(groupId, eventList)
                } catch (ex: GroupEventException) {
                    Logger.error(TAG, "Failed to retrieve event list for group $groupId", ex)
                }
            }
        }
    }

    /**
     * Makes no request. Each call builds a new StateFlow whose first value is null, so null stands
     * both for not yet loaded and for absent.
     */
    override fun getCachedEvent(eventId: Long): StateFlow<GroupEvent?> {
        return groupEventDatabase.getGroupEventDao().observeEvent(eventId)
            .stateIn(scope, SharingStarted.WhileSubscribed(), null)
    }

    override fun getEvent(eventId: Long, forceRequest: Boolean): StateFlow<GroupEvent?> {
        // With forceRequest the request goes out before observation starts, even if the stored row
        // is current.
        if (forceRequest) {
            groupEventRequestor.requestGroupEvent(eventId)
        }

        // onEach sees only database emissions, not the initial null of stateIn. Every emission
        // that still needs a refresh sends another request, and requests stop when WhileSubscribed
        // stops the upstream with no subscribers left.
        return groupEventDatabase.getGroupEventDao().observeEventById(eventId)
            .onEach { groupEvent ->
                if (checkNeedsRefresh(groupEvent)) {
                    groupEventRequestor.requestGroupEvent(eventId)
                }
            }
            .stateIn(scope, SharingStarted.WhileSubscribed(), null)
    }

    /**
     * A plain Flow with no sharing, so each collector runs its own DAO query.
     */
    override fun isInMyList(eventId: Long): Flow<Boolean> = groupEventDatabase.getGroupEventDao().observeInMyList(eventId)

    /**
     * onStart runs each time WhileSubscribed restarts the upstream, for example when subscribers
     * leave and come back. The set check keeps those restarts from fetching again.
     */
    override fun getEventsForGroup(groupId: Long): StateFlow<List<GroupEvent>> {
        return groupEventDatabase.getGroupEventDao()
            .observeGroupEventsByGroupId(groupId)
            .onStart { requestGroupEventsForGroupIfNoActiveSubscription(groupId) }
            .stateIn(scope, SharingStarted.WhileSubscribed(), emptyList())
    }

    /**
     * Reads only what is stored and never fetches.
     */
    override fun getAllEvents(): StateFlow<List<GroupEvent>> {
        return groupEventDatabase.getGroupEventDao()
            .observeAllGroupEvents()
            .stateIn(scope, SharingStarted.WhileSubscribed(), emptyList())
    }

    /**
     * Applies the same DAO eTag check as a GROUP_EVENT_UPDATE command, but for a caller-supplied
     * eTag.
     */
    override fun updateEventLabel(eventId: Long, eTag: String) {
        scope.launch {
            groupEventDatabase.getGroupEventDao().invalidateHashIfDifferent(eventId, eTag)
        }
    }

    @Keep
    private data class GroupEventUpdate(
        val id: Long,
        val groupId: Long,
        val eTag: String,
    ) {
        companion object {
            /**
             * jsonObject.toString() is always well-formed, so failures come from type mismatches,
             * for example "id":"x", which throws JsonSyntaxException, a JsonParseException
             * subclass, and gives null.
             */
            fun parse(jsonObject: JSONObject): GroupEventUpdate? {
                return try {
                    Gson().fromJson(jsonObject.toString(), GroupEventUpdate::class.java)
                } catch (ex: JsonParseException) {
                    Logger.debug(TAG, "Failed to parse GroupEventUpdate")
                    null
                }
            }
        }
    }

    /**
     * Payload of GROUP_EVENT_CREATE, parsed with the Instant-aware Gson. Parse failures give null
     * in the same way as GroupEventUpdate.
     */
    @Keep
    private data class GroupEventCreate(
        val id: Long,
        val groupId: Long,
        val additionalInfo: GroupEventListEntryAdditionalInfo,
    ) {
        companion object {
            fun parse(jsonObject: JSONObject): GroupEventCreate? {
                return try {
                    createGson().fromJson(jsonObject.toString(), GroupEventCreate::class.java)
                } catch (ex: JsonParseException) {
                    Logger.debug(TAG, "Failed to parse GroupEventCreate")
                    null
                }
            }
        }
    }

    /**
     * Payload of SUBSCRIBER_GROUP_EVENT_ADD. It carries no groupId, because subscriber events are
     * stored by id only.
     */
    @Keep
    private data class SubscriberGroupEventAddEvent(
        val id: Long,
        val additionalInfo: GroupEventListEntryAdditionalInfo,
    ) {
        companion object {
            fun parse(jsonObject: JSONObject): SubscriberGroupEventAddEvent? {
                return try {
                    createGson().fromJson(jsonObject.toString(), SubscriberGroupEventAddEvent::class.java)
                } catch (ex: JsonParseException) {
                    Logger.debug(TAG, "Failed to parse SubscriberGroupEventAddEvent")
                    null
                }
            }
        }
    }
}
