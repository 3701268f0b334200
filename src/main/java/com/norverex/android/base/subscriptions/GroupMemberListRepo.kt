/*
 * Caches, per group, a map from subscriber id to GroupMemberCapabilities for privileged members
 * and publishes snapshots of all groups through a StateFlow. A group's list is fetched only while
 * something collects getPrivilegedMembersFlow for it. The first collector queues the group id on a
 * rendezvous channel, whose consumer starts one job per group that waits until groupListRepo
 * reports legitimate membership and then sends the list request. Server add, update and delete
 * events patch lists that are already cached, a connection reset drops lists nobody watches and
 * re-requests the rest, and logout clears the cache. getMemberEntryFlow narrows a group's map to
 * one subscriber, asking the server for that single member when requested.
 */
package com.norverex.android.base.subscriptions

import callback.ResponseCallback
import com.google.common.collect.ImmutableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupAudioBroadcastAck2
import com.norverex.android.base.connection.ack.SubscriptionListAck2
import com.norverex.android.base.connection.request.RequestGroupMember
import com.norverex.android.base.connection.request.RequestGroupMemberPrivilegedList
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import com.norverex.core.constants.UserStatuses
import login.LoginListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.json.JSONException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Constructing an instance registers the server-command, reset and login listeners and starts
 * consuming requestChannel in scopeProvider's scope.
 */
class GroupMemberListRepo(
    serverEventController: ServerEventController,
    loginControllerV3: LoginController,
    private val webSocketConnector: SocketClient,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupListRepo: GroupListRepo,
    private val scopeProvider: CoroutineScopeProvider
) {
    /**
     * Callback of the outstanding privileged-list request for each group; while present it blocks
     * a second request for that group until the response or a send failure removes it.
     */
    private val pendingRequests =
        ConcurrentHashMap<Long, ResponseCallback<List<GroupMemberPrivilegedResponseEntry>?, RequestGroupMemberPrivilegedList>>(8, 0.9f, 1)
    /**
     * Callbacks of single-member requests still awaiting an answer; each one leaves on response or
     * when its coroutine is cancelled.
     */
    private val pendingCallbacks =
        ConcurrentLinkedQueue<ResponseCallback<GroupMemberCapabilities?, RequestGroupMember>>()
    /**
     * Group id to that group's member map; inner maps are replaced rather than changed in place.
     */
    private val membersByGroup = ConcurrentHashMap<Long, Map<Long, GroupMemberCapabilities>>(8, 0.9f, 1)
    /**
     * Number of active collectors of getPrivilegedMembersFlow per group; a key exists only while
     * its count is above zero.
     */
    private val subscriberCounts = ConcurrentHashMap<Long, Int>(8, 0.9f, 1)
    private val subscriberCountsFlow = MutableStateFlow<Map<Long, Int>>(emptyMap())

    private val loginListener = object : LoginListener {
        override fun onLoginSuccess(loginResult: LoginResult.Success) = Unit

        override fun onLoginFailure(loginResult: LoginResult.Failure) = Unit

        // Only the cached lists are cleared; subscriber counts, wait jobs and pending requests are
        // left as they are.
        override fun onLogout() {
            membersByGroup.clear()
            membersFlow.value = emptyMap()
        }
    }
    private val membersFlow =
        MutableStateFlow<Map<Long, Map<Long, GroupMemberCapabilities>>>(emptyMap())
    /**
     * Each send suspends until the consumer below takes the id, which is why sends run in launched
     * coroutines.
     */
    private val requestChannel = Channel<Long>(Channel.RENDEZVOUS)
    /**
     * At most one membership-wait job per group; the job removes its own entry when it finishes.
     */
    private val cleanupJobs = ConcurrentHashMap<Long, Job>(4, 0.9f, 1)

    init {
        // Add and update events both go through addMember, which only touches groups whose list is
        // already cached.
        serverEventController.addListenerForCommand(ServerCommand.GROUP_MEMBER_PRIVILEGED_ADD) { command, jsonObject ->
            Logger.debug("GroupMemberListRepo", "onServerCommandReceived($command)")
            when (command) {
                ServerCommand.GROUP_MEMBER_PRIVILEGED_ADD -> {
                    val event = GroupMemberAddUpdateEvent.fromJson(jsonObject.toString())
                    addMember(event.groupId, event.subscriberId, event.capabilities)
                }
                else -> Unit
            }
        }
        serverEventController.addListenerForCommand(ServerCommand.GROUP_MEMBER_PRIVILEGED_UPDATE) { command, jsonObject ->
            Logger.debug("GroupMemberListRepo", "onServerCommandReceived($command)")
            when (command) {
                ServerCommand.GROUP_MEMBER_PRIVILEGED_UPDATE -> {
                    val event = GroupMemberAddUpdateEvent.fromJson(jsonObject.toString())
                    addMember(event.groupId, event.subscriberId, event.capabilities)
                }
                else -> Unit
            }
        }
        serverEventController.addListenerForCommand(ServerCommand.GROUP_MEMBER_PRIVILEGED_DELETE) { command, jsonObject ->
            Logger.debug("GroupMemberListRepo", "onServerCommandReceived($command)")
            when (command) {
                ServerCommand.GROUP_MEMBER_PRIVILEGED_DELETE -> {
                    val event = GroupMemberDeleteEvent.fromJson(jsonObject.toString())
                    removeMember(event.groupId, event.subscriberId)
                }
                else -> Unit
            }
        }
        // After a connection reset the cache may be stale, so unwatched lists are dropped and
        // watched groups are requested again.
        serverEventController.addResetListener {
            requestNeededMembersListsAndCleanupRest()
        }
        loginControllerV3.addListener(loginListener)
        // Because of computeIfAbsent, an id arriving for a group that is still waiting is dropped
        // instead of starting a second wait.
        requestChannel.receiveAsFlow()
            .onEach { groupId ->
                // Request the privileged members once we are a legitimate member of the group
                cleanupJobs.computeIfAbsent(groupId) { id ->
                    scopeProvider.scope.launch {
                        // filter { it }.first() suspends until membership becomes true, so the
                        // condition holds whenever it is reached; cancelling the job is what
                        // abandons the wait.
                        if (groupListRepo.amLegitMemberFlow(id).filter { it }.first()) {
                            requestGroupMembers(id)
                        }
                        cleanupJobs.remove(id)
                    }
                }
            }
            .launchIn(scopeProvider.scope)
    }

    /**
     * Reads the cache only: null when the group has no cached list or the subscriber is not
     * privileged in it.
     */
    fun getMember(groupId: Long, subscriberId: Long): GroupMemberCapabilities? {
        return membersByGroup[groupId]?.get(subscriberId)
    }

    fun getMemberEntryFlow(givenGroupId: Long, subscriberId: Long, requestIfNotPrivileged: Boolean): Flow<GroupMemberCapabilities> {
        return getPrivilegedMembersFlow(givenGroupId)
            .filterNot { it.isEmpty() }
            .mapLatest {
                it[subscriberId]
                    ?: if (requestIfNotPrivileged) {
                        requestMember(givenGroupId, subscriberId)
                    } else {
                        // Without a request, a subscriber missing from the privileged map is
                        // reported with the normal status.
                        GroupMemberCapabilities(
                            givenGroupId,
                            subscriberId,
                            UserStatuses.normal.serverValue
                        )
                    }
            }
            .buffer(Channel.CONFLATED)
            .distinctUntilChanged()
    }

    fun getPrivilegedMembersFlow(groupId: Long): Flow<Map<Long, GroupMemberCapabilities>> {
        // onStart and onCompletion make the count follow live collectors, including ones ended by
        // cancellation or error; toMap gives each emission its own copy.
        return membersFlow.onStart { incrementSubscriberCount(groupId) }
            .map { it[groupId]?.toMap() ?: emptyMap() }
            .onCompletion { decrementSubscriberCount(groupId) }
    }

    private suspend fun requestMember(groupId: Long, subscriberId: Long): GroupMemberCapabilities {
        return suspendCancellableCoroutine { continuation ->
            val getGroupMember = RequestGroupMember(groupId, subscriberId)
            val callback = object : ResponseCallback<GroupMemberCapabilities?, RequestGroupMember> {
                override fun onResponse(
                    response: ServerResponse<GroupMemberCapabilities?>,
                    request: RequestGroupMember
                ) {
                    pendingCallbacks.remove(this)
                    // A response without data falls back to normal status instead of failing the
                    // caller.
                    continuation.resume(response.data ?: GroupMemberCapabilities(groupId, subscriberId, UserStatuses.normal.serverValue))
                }
            }
            pendingCallbacks.add(callback)
            // Cancelling the waiting coroutine removes the callback, so a late response is not
            // tracked.
            continuation.invokeOnCancellation { pendingCallbacks.remove(callback) }

            webSocketConnector.send(getGroupMember, GroupAudioBroadcastAck2(getGroupMember, callback))
        }
    }

    /**
     * Writes nothing when code is -1, the default passed by the send-failure path.
     */
    private fun logResponseError(groupId: Long, code: Int = -1, subCode: Int? = null) {
        if (code != -1) {
            val message =
                "Request for members of Group<$groupId> returned code: $code" + if (subCode != null) {
                    " subcode: $subCode"
                } else {
                    ""
                }
            Logger.debug("GroupMemberListRepo", message)
        }
    }

    /**
     * Launching keeps the caller, which runs inside subscriberCounts.compute, from suspending on
     * the rendezvous channel.
     */
    private fun queueForPrivilegedMembersRequest(groupId: Long) {
        scopeProvider.scope.launch {
            requestChannel.send(groupId)
        }
    }

    private fun requestGroupMembers(groupId: Long) {
        // Deduplicates per group: while a request is outstanding, further calls return without
        // sending.
        if (pendingRequests[groupId] == null) {
            val callback = object : ResponseCallback<List<GroupMemberPrivilegedResponseEntry>?, RequestGroupMemberPrivilegedList> {
                override fun onResponse(
                    response: ServerResponse<List<GroupMemberPrivilegedResponseEntry>?>,
                    request: RequestGroupMemberPrivilegedList
                ) {
                    // The two-argument remove clears the slot only if it still holds this
                    // callback.
                    pendingRequests.remove(groupId, this)
                    if (response.isSuccess && response.data != null) {
                        storeMembers(
                            groupId,
                            response.data.asSequence()
                                .onEach {
                                    // Each listed member's profile is scheduled for refresh with
                                    // its hash while the list is converted.
                                    subscriberRepo.scheduleRefresh(
                                        it.groupMemberCapabilities.subscriberId,
                                        it.subscriberHash
                                    )
                                }
                                .map { it.groupMemberCapabilities }
                                .toList())
                    } else {
                        logResponseError(groupId, response.code, response.subCode)
                    }
                }
            }

            val listGroups = RequestGroupMemberPrivilegedList(groupId)
            pendingRequests[groupId] = callback
            try {
                webSocketConnector.send(listGroups, SubscriptionListAck2(listGroups, callback))
            } catch (e: JSONException) {
                // On a failed send the slot is freed so a later call can try again.
                pendingRequests.remove(groupId, callback)
                Logger.error("GroupMemberListRepo", "Unable to request Groups List", e)
                FirebaseCrashlytics.getInstance().recordException(e)
                logResponseError(groupId)
            }
        }
    }

    private fun storeMembers(groupId: Long, members: List<GroupMemberCapabilities>) {
        // associateBy keeps the last entry when a subscriber appears twice; the group's previous
        // map is replaced entirely.
        membersByGroup[groupId] = members.associateBy { it.subscriberId }.toMap()
        membersFlow.value = toImmutableMap(membersByGroup)
    }

    /**
     * Copies the concurrent map into a Guava ImmutableMap so collectors hold a snapshot that later
     * writes cannot change.
     */
    private fun <K, V> toImmutableMap(map: ConcurrentMap<K, V>): Map<K, V> {
        return ImmutableMap.builder<K, V>()
            .putAll(map)
            .build()
    }

    /**
     * Example: with cached lists for groups 1 and 2 and only group 2 counted, group 1's list and
     * any job for it go, the flow is republished and group 2 is queued again. A counted group that
     * is still waiting and not yet cached also loses its job, and the re-queue starts a fresh wait
     * for it.
     */
    private fun requestNeededMembersListsAndCleanupRest() {
        // Drop the member lists of groups that no longer have subscribers
        val removedMembers = membersByGroup.entries.removeIf {
            !subscriberCounts.containsKey(it.key)
        }
        // Cancel the pending jobs of groups whose member lists are no longer kept
        cleanupJobs.entries.removeIf {
            (!membersByGroup.containsKey(it.key)).also { shouldRemove ->
                if (shouldRemove) {
                    it.value.cancel()
                }
            }
        }
        if (removedMembers) {
            membersFlow.value = toImmutableMap(membersByGroup)
        }
        // Queue a members request for every group that still has subscribers
        scopeProvider.scope.launch {
            // toList snapshots the keys before the suspending sends.
            subscriberCounts.keys.toList().forEach { groupId ->
                requestChannel.send(groupId)
            }
        }
    }

    private fun addMember(groupId: Long, subscriberId: Long, capabilities: Int) {
        // An update for a subscriber already present replaces that entry; events for uncached
        // groups change nothing.
        membersByGroup.computeIfPresent(groupId) { _, members ->
            members + (subscriberId to GroupMemberCapabilities(groupId, subscriberId, capabilities))
        }
        // StateFlow compares by equality, so republishing an unchanged snapshot does not wake
        // collectors.
        membersFlow.value = toImmutableMap(membersByGroup)
    }

    private fun removeMember(groupId: Long, subscriberId: Long) {
        var removed = false
        // The removed flag lets the flow be republished only when the subscriber was actually in
        // the cached list.
        membersByGroup.computeIfPresent(groupId) { _, members ->
            members.mapNotNull { (memberId, member) ->
                if (memberId == subscriberId) {
                    removed = true
                    null
                } else {
                    memberId to member
                }
            }
                .toMap()
        }
        if (removed) {
            membersFlow.value = toImmutableMap(membersByGroup)
        }
    }

    private fun incrementSubscriberCount(groupId: Long) {
        subscriberCounts.compute(groupId) { _, count ->
            if (count == null) {
                // Only the collector that finds the key absent queues a request: a count going
                // from none to 1 queues, 1 to 2 does not.
                queueForPrivilegedMembersRequest(groupId)
            }
            (count ?: 0) + 1
        }
        subscriberCountsFlow.value = toImmutableMap(subscriberCounts)
    }

    /**
     * Returning null from compute removes the key, so the next collector of this group counts as
     * the first one and queues a fresh request. The group's pending wait job is cancelled when its
     * last collector leaves.
     */
    private fun decrementSubscriberCount(groupId: Long) {
        subscriberCounts.compute(groupId) { _, count ->
            if (count != null) {
                (count - 1).takeIf { it > 0 }.also { if (it == null) cancelCleanupJob(groupId) }
            } else {
                null
            }
        }
        subscriberCountsFlow.value = toImmutableMap(subscriberCounts)
    }

    /**
     * The job is taken out of the map before cancelling; a group with no job is left unchanged.
     */
    private fun cancelCleanupJob(groupId: Long) {
        cleanupJobs.remove(groupId)?.cancel()
    }
}
