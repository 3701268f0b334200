/*
 * Keeps an in-memory map from group id to role id to subscriber ids and exposes one group's slice
 * of it as a flow. Server assign and unassign events edit the map in place. A list request per
 * group replaces that group's entry when its response arrives. The first collector for a group
 * triggers that request, and a per-group collector count decides which groups are refetched, from
 * an emptied map, when the id listener fires. Collectors see null for a group with no entry and an
 * empty map while its first request is outstanding.
 */
package com.norverex.android.base.subscriptions.grouprole

import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerCommand.GROUP_ROLE_SUBSCRIBER_ASSIGN
import com.norverex.android.base.connection.ServerCommand.GROUP_ROLE_SUBSCRIBER_UNASSIGN
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupRoleSubscriberListAck
import com.norverex.android.base.connection.request.RequestGroupRoleSubscriberList
import com.norverex.android.base.model.grouprole.GroupRoleSubscriberSDO
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GetGroupRoleSubscribersInteractorImpl(
    private val websocket: SocketClient,
    serverEventController: ServerEventController,
    private val subscriberRepo: PresenceProfileStorage,
    private val ioDispatcher: CoroutineDispatcher,
) : GroupRoleSubscriberSummaryFlowInteractor {
    /**
     * Callbacks of list requests still awaiting a response; each one removes itself when its
     * response arrives, and cancel empties the list.
     */
    private val pendingCallbacks =
        CopyOnWriteArrayList<ResponseCallback<List<GroupRoleSubscriberSDO>, RequestGroupRoleSubscriberList>>()
    /**
     * The whole state as one immutable snapshot. Every change goes through update, which swaps in
     * a new map, and the StateFlow emits only when the new map differs from the old one.
     */
    private val subscriberRolesState = MutableStateFlow<Map<Long, Map<Int, List<Long>>>>(mapOf())

    // Number of active collectors per group id
    private val subscriberCounts = ConcurrentHashMap<Long, Int>()

    init {
        serverEventController.addListenerForCommand(GROUP_ROLE_SUBSCRIBER_ASSIGN) { command, jsonObject ->
            onSubscriberAssign(command, jsonObject)
        }
        serverEventController.addListenerForCommand(GROUP_ROLE_SUBSCRIBER_UNASSIGN) { command, jsonObject ->
            onSubscriberUnassign(command, jsonObject)
        }

        // Any id event discards all cached roles and refetches only the groups that are still
        // observed.
        serverEventController.addIdListener {
            refreshSubscriberRoles(it)
        }
    }

    private fun onSubscriberAssign(
        command: ServerCommand,
        jsonObject: JSONObject
    ) {
        if (command != GROUP_ROLE_SUBSCRIBER_ASSIGN) return
        val subscriber = jsonObject.toGroupRoleSubscriber()
        val groupId = subscriber?.groupId
        val roleId = subscriber?.additionalInfo?.roleId
        val subscriberId = subscriber?.additionalInfo?.subscriberId

        // Events that yield no subscriber or lack any of the three ids are dropped without
        // touching state.
        if (roleId == null || subscriberId == null || groupId == null) return
        subscriberRolesState.update {
            val currentGroupRoles = it.getOrDefault(groupId, mapOf())
            val currentRoleSubscribers = currentGroupRoles.getOrDefault(roleId, listOf())
            // Appends without checking for presence, so a repeated assign event leaves the id in
            // the list twice. A group with no entry gets one here whether or not it is observed.
            val updatedRoleSubscribers = currentRoleSubscribers + subscriberId
            val updatedGroupRoles = currentGroupRoles + (roleId to updatedRoleSubscribers)
            it + (groupId to updatedGroupRoles)
        }

        Logger.debug(tag = "GROUP_ROLE_SUBSCRIBER_ASSIGN", subscriberRolesState.value.toString())
    }

    private fun onSubscriberUnassign(
        command: ServerCommand,
        jsonObject: JSONObject
    ) {
        if (command != GROUP_ROLE_SUBSCRIBER_UNASSIGN) return
        val subscriber = jsonObject.toGroupRoleSubscriber()
        val groupId = subscriber?.groupId
        val roleId = subscriber?.additionalInfo?.roleId
        val subscriberId = subscriber?.additionalInfo?.subscriberId

        if (roleId == null || subscriberId == null || groupId == null) return
        subscriberRolesState.update {
            val currentGroupRoles = it.getOrDefault(groupId, mapOf())
            val currentRoleSubscribers = currentGroupRoles.getOrDefault(roleId, listOf())
            // List minus removes only the first matching id.
            val updatedRoleSubscribers = currentRoleSubscribers - subscriberId
            // Example: role 3 holding [10, 11] becomes [11] after unassigning 10, and unassigning
            // 11 then drops role 3. The group entry itself stays, possibly as an empty map.
            val updatedGroupRoles = if (updatedRoleSubscribers.isEmpty()) {
                currentGroupRoles - roleId
            } else {
                currentGroupRoles + (roleId to updatedRoleSubscribers)
            }
            it + (groupId to updatedGroupRoles)
        }

        Logger.debug(tag = "GROUP_ROLE_SUBSCRIBER_UNASSIGN", subscriberRolesState.value.toString())
    }

    /**
     * Because the map is cleared first, every collector receives null for its group until that
     * group's response is written back.
     */
    private fun refreshSubscriberRoles(delta: Long) {
        // Clear the local state and wait for a data response
        subscriberRolesState.update { mapOf() }

        // Get group ids we have current observers for
        // And refetch their role subscribers
        val subscribedGroupIds = subscriberCounts.filterValues { it > 0 }.keys.toList()
        // Only positive counts are stored, since the decrement removes a key when its count
        // reaches one.
        subscribedGroupIds.forEach { groupId ->
            fetchGroupRoleSubscribers(groupId)
        }
    }

    /**
     * The callback replaces the group's entry wholesale, so any assign or unassign events applied
     * before the response are overwritten.
     */
    private fun fetchGroupRoleSubscribers(groupId: Long) {
        val getGroupRoleSubscribers = RequestGroupRoleSubscriberList(groupId)
        val ack = object :
            ResponseCallback<List<GroupRoleSubscriberSDO>, RequestGroupRoleSubscriberList> {
            override fun onResponse(
                response: ServerResponse<List<GroupRoleSubscriberSDO>>,
                request: RequestGroupRoleSubscriberList
            ) {
                pendingCallbacks.remove(this)
                val subscribers = response.data
                // A failed or empty response removes the group's key, so collectors get null. The
                // next collector to start then finds the entry missing and fetches again.
                if (!response.isSuccess || subscribers.isNullOrEmpty()) {
                    subscriberRolesState.update { it - groupId }
                    return
                }

                // Example: subscribers (role 1, id 5), (role 2, id 7) and (role 1, id 9) give {1:
                // [5, 9], 2: [7]}. The mapping also schedules a profile refresh for each
                // subscriber using its hash.
                val groupRoles = subscribers
                    .groupBy { it.roleId }
                    .mapValues {
                        it.value.map { subscriber ->
                            subscriberRepo.scheduleRefresh(
                                subscriber.subscriberId,
                                subscriber.subscriberHash
                            )
                            subscriber.subscriberId
                        }
                    }

                subscriberRolesState.update {
                    it + (groupId to groupRoles)
                }
            }
        }
        // The callback is added before sending, so it is already listed when the response arrives.
        pendingCallbacks.add(ack)
        websocket.send(
            getGroupRoleSubscribers,
            GroupRoleSubscriberListAck(getGroupRoleSubscribers, ack)
        )
    }

    /**
     * Each collection counts once in subscriberCounts for its lifetime. onStart wraps the
     * onCompletion stage, so the increment and any fetch happen before upstream collection starts.
     * The decrement runs when that collection ends by completion, error or cancellation.
     */
    override fun observeSummaries(groupId: Long): Flow<Map<Int, List<Long>>?> =
        GroupRoleSubscriberRolesFlow(subscriberRolesState, groupId)
            .onCompletion {
                subscriberCounts.compute(groupId, DecrementCountFunction::invoke)
            }
            .onStart {
                subscriberCounts.compute(groupId, IncrementCountFunction::invoke)
                var needsFetch = false
                // update may rerun its lambda if another writer changes the state first, so
                // needsFetch holds the result of the attempt that was actually committed.
                subscriberRolesState.update {
                    // Runs inside the state update so the check for a missing entry and the
                    // placeholder write below happen together; the fetch runs once afterwards.
                    needsFetch = it.get(groupId) == null
                    if (needsFetch) {
                        // Until the response arrives, collectors of this group receive this empty
                        // map rather than null.
                        it + (groupId to mapOf())
                    } else {
                        it
                    }
                }
                if (needsFetch) {
                    // coroutineScope does not return until the launched fetch has sent its request.
                    coroutineScope {
                        // The request is sent from ioDispatcher rather than from the collector's
                        // context.
                        launch(ioDispatcher) {
                            fetchGroupRoleSubscribers(groupId)
                        }
                    }
                }
            }

    /**
     * Only empties the list of outstanding callbacks; the state, the counts and the registered
     * listeners are left unchanged.
     */
    override fun cancel() {
        pendingCallbacks.clear()
    }

    /**
     * Maps the whole-state StateFlow to one group's entry. It emits for every upstream value, so a
     * change to another group re-emits an unchanged slice for this one.
     */
    private class GroupRoleSubscriberRolesFlow(
        private val upstream: StateFlow<Map<Long, Map<Int, List<Long>>>>,
        private val groupId: Long
    ) : Flow<Map<Int, List<Long>>?> {
        override suspend fun collect(collector: FlowCollector<Map<Int, List<Long>>?>) {
            upstream.collect(
                GroupRoleSubscriberRolesCollector(
                    collector,
                    groupId
                )
            )
        }
    }

    private class GroupRoleSubscriberRolesCollector(
        private val collector: FlowCollector<Map<Int, List<Long>>?>,
        private val groupId: Long,
    ) : FlowCollector<Map<Long, Map<Int, List<Long>>>> {
        override suspend fun emit(value: Map<Long, Map<Int, List<Long>>>) {
            // A group with no key yields null.
            collector.emit(value.get(groupId))
        }
    }

    /**
     * Used with compute, where no entry counts as 0: the first collector stores 1 and a third
     * stores 3.
     */
    private object IncrementCountFunction : (Long, Int?) -> Int {
        override fun invoke(key: Long, value: Int?): Int {
            return (value ?: 0) + 1
        }
    }

    /**
     * Returning null makes compute remove the key, so a count of 1 or no entry is removed and 3
     * becomes 2. The !! is reached only when the value is above 1 and therefore non-null.
     */
    private object DecrementCountFunction : (Long, Int?) -> Int? {
        override fun invoke(key: Long, value: Int?): Int? {
            return if ((value ?: 0) <= 1) {
                null
            } else {
                value!! - 1
            }
        }
    }
}
