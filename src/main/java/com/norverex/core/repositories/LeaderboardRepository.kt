/*
 * Fetches leaderboard summaries and drill-downs over the socket as suspend calls that return null
 * on any failure. Each public method suspends with suspendCoroutine and builds a request. It then
 * registers a per-call callback in pendingCallbacks, wraps request and callback in an ack and
 * sends them. When the reply arrives, the callback resumes the waiting coroutine with the data or
 * null and removes itself from the list. The four drill-down callbacks share one response type and
 * narrow it with a safe cast, so a reply of another drill-down kind also yields null.
 */
package com.norverex.core.repositories

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GlobalLeaderboardSummaryAck
import com.norverex.android.base.connection.ack.GroupLeaderboardAck
import com.norverex.android.base.connection.ack.LeaderboardDrillDownAck
import com.norverex.android.base.connection.request.GlobalLeaderboardRequest
import com.norverex.android.base.connection.request.GroupLeaderboardRequest
import com.norverex.android.base.connection.request.LeaderboardGroupSummaryRequest
import com.norverex.android.base.connection.request.LeaderboardRequest
import com.norverex.android.base.connection.request.TipLeaderboardGlobalSummaryRequest
import com.norverex.android.base.model.leaderboard.GlobalLeaderboardSummary
import com.norverex.android.base.model.leaderboard.GroupLeaderboardSummary
import com.norverex.android.base.model.leaderboard.LeaderboardDrillDown
import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import leaderboards.LeaderboardsRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LeaderboardRepository(private val webSocket: SocketClient) : LeaderboardsRepository {

    /**
     * Keeps each in-flight callback referenced from registration until its reply. The wildcard
     * type lets all six callback kinds share the list, and removal matches by identity because
     * none of them override equals.
     */
    private val pendingCallbacks = mutableListOf<ResponseCallback<*, *>>()

    override suspend fun getGroupSummary(
        groupId: Long,
        timeWindowSelection: TimeWindowSelection
    ): GroupLeaderboardSummary? {
        // The coroutine stays suspended until GroupSummaryCallback resumes it with the summary or
        // null.
        return suspendCoroutine { continuation ->
            val request = LeaderboardGroupSummaryRequest(
                groupId = groupId,
                timeWindowSelection = timeWindowSelection
            )
            // Inside the suspendCoroutine block, `this` is still the repository, because the block
            // takes the continuation as a parameter and has no receiver.
            val callback = GroupSummaryCallback(continuation, this)
            // Registering before send means the callback's own removal finds it; a reply handled
            // before this add would leave a stale entry.
            pendingCallbacks.add(callback)

            val ack = GroupLeaderboardAck(request, callback)
            webSocket.send(request, ack)
        }
    }

    /**
     * The global summary request takes no arguments, and the result is null when the server
     * reports failure or sends no data.
     */
    override suspend fun getGlobalSummary(): GlobalLeaderboardSummary? {
        return suspendCoroutine { continuation ->
            val request = TipLeaderboardGlobalSummaryRequest()
            val callback = GlobalSummaryCallback(continuation, this)
            pendingCallbacks.add(callback)

            val ack = GlobalLeaderboardSummaryAck(request, callback)
            webSocket.send(request, ack)
        }
    }

    /**
     * Asks for one group's subscriber ranking with a group-scoped request of type SUBSCRIBER; a
     * null tipDirection is passed through unchanged.
     */
    override suspend fun getGroupSubscriberDrillDown(
        groupId: Long,
        timeWindowSelection: TimeWindowSelection,
        tipDirection: TipDirection?
    ): LeaderboardDrillDown.Subscriber? {
        return suspendCoroutine { continuation ->
            val request = GroupLeaderboardRequest(
                groupId = groupId,
                type = LeaderboardType.SUBSCRIBER,
                timeWindowSelection = timeWindowSelection,
                tipDirection = tipDirection
            )

            val callback = GroupSubscriberDrillDownCallback(continuation, this)
            pendingCallbacks.add(callback)

            // LeaderboardDrillDownAck serves all four drill-down methods, and the expected subtype
            // is enforced only by each callback's cast.
            val ack = LeaderboardDrillDownAck(request, callback)
            webSocket.send(request, ack)
        }
    }

    /**
     * Unlike the other drill-downs, groupId comes last and may be null; it goes into a global
     * request of type GROUP.
     */
    override suspend fun getGroupDrillDown(
        timeWindowSelection: TimeWindowSelection,
        tipDirection: TipDirection?,
        groupId: Long?
    ): LeaderboardDrillDown.Group? {
        return suspendCoroutine { continuation ->
            val request = GlobalLeaderboardRequest(
                type = LeaderboardType.GROUP,
                timeWindowSelection = timeWindowSelection,
                tipDirection = tipDirection,
                groupId = groupId
            )

            val callback = GroupDrillDownCallback(continuation, this)
            pendingCallbacks.add(callback)

            val ack = LeaderboardDrillDownAck(request, callback)
            webSocket.send(request, ack)
        }
    }

    /**
     * Global subscriber ranking uses the same request class as getGroupDrillDown, but with type
     * SUBSCRIBER and no groupId argument.
     */
    override suspend fun getSubscriberDrillDown(
        timeWindowSelection: TimeWindowSelection,
        tipDirection: TipDirection?
    ): LeaderboardDrillDown.Subscriber? {
        return suspendCoroutine { continuation ->
            val request = GlobalLeaderboardRequest(
                type = LeaderboardType.SUBSCRIBER,
                timeWindowSelection = timeWindowSelection,
                tipDirection = tipDirection
            )

            val callback = SubscriberDrillDownCallback(continuation, this)
            pendingCallbacks.add(callback)

            val ack = LeaderboardDrillDownAck(request, callback)
            webSocket.send(request, ack)
        }
    }

    /**
     * Uses a group-scoped request of type CHARM, which CharmDrillDownCallback resumes.
     */
    override suspend fun getCharmDrillDown(
        groupId: Long,
        timeWindowSelection: TimeWindowSelection,
        tipDirection: TipDirection?
    ): LeaderboardDrillDown.Charm? {
        return suspendCoroutine { continuation ->
            val request = GroupLeaderboardRequest(
                groupId = groupId,
                type = LeaderboardType.CHARM,
                timeWindowSelection = timeWindowSelection,
                tipDirection = tipDirection
            )

            val callback = CharmDrillDownCallback(continuation, this)
            pendingCallbacks.add(callback)

            val ack = LeaderboardDrillDownAck(request, callback)
            webSocket.send(request, ack)
        }
    }

    /**
     * Declared internal, unlike the other callbacks. Each reply resumes the continuation once,
     * with the summary or null, and only then removes the callback from the repository's pending
     * list.
     */
    internal class GroupSummaryCallback(
        private val continuation: Continuation<GroupLeaderboardSummary?>,
        private val repository: LeaderboardRepository
    ) : ResponseCallback<GroupLeaderboardSummary, LeaderboardGroupSummaryRequest> {

        override fun onResponse(
            response: ServerResponse<GroupLeaderboardSummary>,
            request: LeaderboardGroupSummaryRequest
        ) {
            if (response.isSuccess && response.data != null) {
                // The data was checked non-null just above, so this cast only narrows the declared
                // type.
                continuation.resume(response.data as GroupLeaderboardSummary?)
                repository.pendingCallbacks.remove(this)
            } else {
                // Failure codes are dropped, so callers see only null, exactly as for a successful
                // reply with no data.
                continuation.resume(null)
                repository.pendingCallbacks.remove(this)
            }
        }

    }

    /**
     * Follows the same flow as GroupSummaryCallback, except that the response's data type is
     * declared nullable.
     */
    class GlobalSummaryCallback(
        private val continuation: Continuation<GlobalLeaderboardSummary?>,
        private val repository: LeaderboardRepository
    ) : ResponseCallback<GlobalLeaderboardSummary?, TipLeaderboardGlobalSummaryRequest> {

        override fun onResponse(
            response: ServerResponse<GlobalLeaderboardSummary?>,
            request: TipLeaderboardGlobalSummaryRequest
        ) {
            if (response.isSuccess && response.data != null) {
                continuation.resume(response.data as GlobalLeaderboardSummary?)
                repository.pendingCallbacks.remove(this)
            } else {
                continuation.resume(null)
                repository.pendingCallbacks.remove(this)
            }
        }
    }

    /**
     * Typed on the base LeaderboardDrillDown so it fits LeaderboardDrillDownAck; the subtype check
     * happens in onResponse.
     */
    class GroupSubscriberDrillDownCallback(
        private val continuation: Continuation<LeaderboardDrillDown.Subscriber?>,
        private val repository: LeaderboardRepository
    ) : ResponseCallback<LeaderboardDrillDown?, LeaderboardRequest> {

        override fun onResponse(
            response: ServerResponse<LeaderboardDrillDown?>,
            request: LeaderboardRequest
        ) {
            if (response.isSuccess && response.data != null) {
                // The cast is a safe cast: if a successful reply carries, say, a Group drill-down,
                // the coroutine resumes with null instead of throwing.
                continuation.resume(response.data as? LeaderboardDrillDown.Subscriber)
                repository.pendingCallbacks.remove(this)
            } else {
                continuation.resume(null)
                repository.pendingCallbacks.remove(this)
            }
        }
    }

    /**
     * Works like the subscriber drill-down callback but narrows to LeaderboardDrillDown.Group.
     */
    class GroupDrillDownCallback(
        private val continuation: Continuation<LeaderboardDrillDown.Group?>,
        private val repository: LeaderboardRepository
    ) : ResponseCallback<LeaderboardDrillDown?, LeaderboardRequest> {

        override fun onResponse(
            response: ServerResponse<LeaderboardDrillDown?>,
            request: LeaderboardRequest
        ) {
            if (response.isSuccess && response.data != null) {
                continuation.resume(response.data as? LeaderboardDrillDown.Group)
                repository.pendingCallbacks.remove(this)
            } else {
                continuation.resume(null)
                repository.pendingCallbacks.remove(this)
            }
        }
    }

    /**
     * Serves getSubscriberDrillDown and behaves the same as GroupSubscriberDrillDownCallback.
     */
    class SubscriberDrillDownCallback(
        private val continuation: Continuation<LeaderboardDrillDown.Subscriber?>,
        private val repository: LeaderboardRepository
    ) : ResponseCallback<LeaderboardDrillDown?, LeaderboardRequest> {

        override fun onResponse(
            response: ServerResponse<LeaderboardDrillDown?>,
            request: LeaderboardRequest
        ) {
            if (response.isSuccess && response.data != null) {
                continuation.resume(response.data as? LeaderboardDrillDown.Subscriber)
                repository.pendingCallbacks.remove(this)
            } else {
                continuation.resume(null)
                repository.pendingCallbacks.remove(this)
            }
        }
    }

    /**
     * Narrows the drill-down to Charm, so any other kind resumes with null.
     */
    class CharmDrillDownCallback(
        private val continuation: Continuation<LeaderboardDrillDown.Charm?>,
        private val repository: LeaderboardRepository
    ) : ResponseCallback<LeaderboardDrillDown?, LeaderboardRequest> {

        override fun onResponse(
            response: ServerResponse<LeaderboardDrillDown?>,
            request: LeaderboardRequest
        ) {
            if (response.isSuccess && response.data != null) {
                continuation.resume(response.data as? LeaderboardDrillDown.Charm)
                repository.pendingCallbacks.remove(this)
            } else {
                continuation.resume(null)
                repository.pendingCallbacks.remove(this)
            }
        }
    }
}
