/*
 * Implements the achievement repository by turning callback-based socket requests into suspending
 * calls. Each method builds a callback, builds the matching request, adds the callback to a shared
 * synchronized list and then sends the request with an ack object wrapping both. When onResponse
 * runs, the callback removes itself from the list and either resumes the coroutine with the data
 * or resumes it with a GroupEventException carrying the response. Null data on success becomes an
 * empty list, and the two profile methods also drop null elements.
 */
package com.norverex.android.base.achievements

import callback.ResponseCallback
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AchievementCabinetAck
import com.norverex.android.base.connection.ack.AchievementCabinetAck2
import com.norverex.android.base.connection.ack.AchievementCategoriesAck
import com.norverex.android.base.connection.ack.AchievementListAck
import com.norverex.android.base.connection.ack.AchievementListAckSecond
import com.norverex.android.base.connection.ack.AchievementResult
import com.norverex.android.base.connection.ack.AchievementsAck
import com.norverex.android.base.connection.request.AchievementBatchRequest
import com.norverex.android.base.connection.request.AchievementCategoriesRequest
import com.norverex.android.base.connection.request.AchievementGroupListRequest
import com.norverex.android.base.connection.request.AchievementGroupProfileListRequest
import com.norverex.android.base.connection.request.AchievementSubscriberListRequest
import com.norverex.android.base.connection.request.AchievementSubscriberProfileListRequest
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.connection.SocketConnection
import java.util.Collections
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * All six methods share pendingCallbacks; the synchronized wrapper makes each add and remove
 * atomic should callbacks run on a different thread from the one sending requests.
 */
internal class AchievementRepositoryImpl(private val webSocketConnector: SocketConnection) : AchievementRepository {

    // Keeps callbacks referenced until their responses arrive.
    private val pendingCallbacks: MutableList<ResponseCallback<*, *>> =
        Collections.synchronizedList(mutableListOf<ResponseCallback<*, *>>())

    /**
     * The caller stays suspended until onResponse runs; suspendCoroutine adds no timeout or
     * cancellation handling, so any time limit has to come from the caller.
     */
    override suspend fun getAchievementGroupList(groupId: Long, parentId: Long?, order: Order): List<AchievementListEntry> =
        suspendCoroutine { continuation ->
            val callback = object : ResponseCallback<List<AchievementListEntry>, JsonRequest> {
                // The callback removes itself before branching, so it leaves the list whether the
                // call succeeds or fails.
                override fun onResponse(response: ServerResponse<List<AchievementListEntry>>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    // Only isSuccess picks the branch: with isSuccess true and data null, the call
                    // still succeeds and returns an empty list.
                    if (response.isSuccess) {
                        continuation.resume(response.data ?: emptyList())
                    } else {
                        // The exception carries the whole response along with the groupId in its
                        // message, and the same exception type is used by every method in this
                        // class.
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to get achievement group list for groupId: $groupId", response
                            )
                        )
                    }
                }
            }
            val request = AchievementGroupListRequest(groupId, parentId, order)
            // Adding before send matters: if the response arrived before the add, remove would
            // find nothing and the callback would then stay in the list for good.
            pendingCallbacks.add(callback)
            // The callback reaches the socket layer only through this ack object, which is paired
            // with the same request instance.
            webSocketConnector.send(request, AchievementListAck(request, callback))
        }

    /**
     * Same flow as the group list, but the callback is typed on AchievementBatchRequest rather
     * than JsonRequest, and the failure message includes the full idList.
     */
    override suspend fun getAchievements(idList: List<Long>, languageId: Int): List<AchievementResult> =
        suspendCoroutine { continuation ->
            val callback = object : ResponseCallback<List<AchievementResult>, AchievementBatchRequest> {
                override fun onResponse(response: ServerResponse<List<AchievementResult>>, request: AchievementBatchRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(response.data ?: emptyList())
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to get achievement batch for idList: $idList", response
                            )
                        )
                    }
                }
            }
            // An empty idList is not handled locally; it is still sent as a request.
            val request = AchievementBatchRequest(idList, languageId)
            pendingCallbacks.add(callback)
            webSocketConnector.send(request, AchievementsAck(request, callback))
        }

    /**
     * The failure message has no id in it, because the only input here is languageId.
     */
    override suspend fun getAchievementCategories(languageId: Int): List<AchievementCategory> =
        suspendCoroutine { continuation ->
            val callback = object : ResponseCallback<List<AchievementCategory>, JsonRequest> {
                override fun onResponse(response: ServerResponse<List<AchievementCategory>>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(response.data ?: emptyList())
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to get achievement categories", response
                            )
                        )
                    }
                }
            }
            val request = AchievementCategoriesRequest(languageId)
            pendingCallbacks.add(callback)
            webSocketConnector.send(request, AchievementCategoriesAck(request, callback))
        }

    /**
     * Mirrors the group list flow with a subscriber id, using AchievementSubscriberListRequest and
     * AchievementListAckSecond instead.
     */
    override suspend fun getAchievementSubscriberList(subscriberId: Long, parentId: Long?, order: Order): List<AchievementListEntry> =
        suspendCoroutine { continuation ->
            val callback = object : ResponseCallback<List<AchievementListEntry>, JsonRequest> {
                override fun onResponse(response: ServerResponse<List<AchievementListEntry>>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(response.data ?: emptyList())
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to get achievement group list for subscriberId: $subscriberId", response
                            )
                        )
                    }
                }
            }
            val request = AchievementSubscriberListRequest(subscriberId, parentId, order)
            pendingCallbacks.add(callback)
            webSocketConnector.send(request, AchievementListAckSecond(request, callback))
        }

    /**
     * The callback type allows both a null list and null elements: filterNotNull turns [a, null,
     * b] into [a, b], and null data gives an empty list.
     */
    override suspend fun getGroupProfileAchievements(groupId: Long): List<com.norverex.android.base.achievements.AchievementCabinetEntry> =
        suspendCoroutine { continuation ->
            val callback = object : ResponseCallback<List<com.norverex.android.base.achievements.AchievementCabinetEntry?>?, JsonRequest> {
                override fun onResponse(response: ServerResponse<List<com.norverex.android.base.achievements.AchievementCabinetEntry?>?>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(response.data?.filterNotNull() ?: emptyList())
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to get achievement list for group profile for groupId: $groupId", response
                            )
                        )
                    }
                }
            }
            val request = AchievementGroupProfileListRequest(groupId)
            pendingCallbacks.add(callback)
            webSocketConnector.send(request, AchievementCabinetAck(request, callback))
        }


    /**
     * Same as the group profile method, except that the list in the callback type is non-null and
     * the request goes through AchievementCabinetAck2; null elements are still filtered out.
     */
    override suspend fun getSubscriberProfileAchievements(subscriberId: Long): List<AchievementCabinetEntry> =
        suspendCoroutine { continuation ->
            val callback = object : ResponseCallback<List<AchievementCabinetEntry?>, JsonRequest> {
                override fun onResponse(response: ServerResponse<List<AchievementCabinetEntry?>>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(response.data?.filterNotNull() ?: emptyList())
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to get achievement list for subscriber profile for id: $subscriberId", response
                            )
                        )
                    }
                }
            }
            // The request carries only the subscriber id, so no parent filter or ordering can be
            // passed for profile entries.
            val request = AchievementSubscriberProfileListRequest(subscriberId)
            pendingCallbacks.add(callback)
            webSocketConnector.send(request, AchievementCabinetAck2(request, callback))
        }
}
