/*
 * Turns four audio request operations on a group into suspending calls over the socket connection.
 * Each method builds a request for the group id, wraps a one-shot callback in the matching ack,
 * stores the callback in the shared pendingCallbacks list, and then sends. The callback removes
 * itself from that list and resumes the suspended caller with the result, or with a
 * GroupEventException carrying the response on failure. Every call stays suspended until its
 * callback runs.
 */
package com.norverex.android.base.raisehands

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AudioRequesterListAck
import com.norverex.android.base.connection.ack.GenericEmptyAck
import com.norverex.android.base.connection.ack.GroupAudioRequestAddAck
import com.norverex.android.base.connection.ack.GroupAudioRequestAddResponse
import com.norverex.android.base.connection.request.RequestGroupAudioRequestAdd
import com.norverex.android.base.connection.request.RequestGroupAudioRequestClear
import com.norverex.android.base.connection.request.RequestGroupAudioRequestDelete
import com.norverex.android.base.connection.request.RequestGroupAudioRequestList
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.model.AudioRequester
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import java.util.Collections
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class AudioRequestRepoImpl(private val webSocketConnector: SocketConnection) : AudioRequestRepo {

    /**
     * Shared by all four methods and wrapped with Collections.synchronizedList, so single add and
     * remove calls from different threads do not corrupt it. Each entry lives from just before its
     * send until its onResponse removes it.
     */
    private val pendingCallbacks: MutableList<Any> = Collections.synchronizedList(mutableListOf())

    /**
     * Suspends until the list ack answers. On success it returns the server's requester list,
     * otherwise it throws a GroupEventException naming this group id.
     */
    override suspend fun fetchAudioRequests(groupId: Long): List<AudioRequester> {
        return suspendCoroutine { continuation ->
            val callbackReqRes = object : ResponseCallback<List<AudioRequester>, JsonRequest> {
                override fun onResponse(
                    response: ServerResponse<List<AudioRequester>>,
                    request: JsonRequest
                ) {
                    // Removal comes first so the callback leaves pendingCallbacks whether the
                    // response succeeds or fails.
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        // Success requires non-null data here: with null, the !! throws inside
                        // onResponse and the caller is not resumed.
                        continuation.resume(response.data!!)
                    } else {
                        // The caller sees this exception thrown from the suspended call. For
                        // groupId 42 the message ends with "groupId: 42", and the full response
                        // travels with it.
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to get audio request list for group with groupId: $groupId",
                                response
                            )
                        )
                    }
                }
            }
            val requestAll = RequestGroupAudioRequestList(groupId)
            // Adding before send means that even if the response is delivered during send itself,
            // remove still finds the entry. A continuation may be resumed only once, so each
            // callback must fire at most once.
            pendingCallbacks.add(callbackReqRes)
            webSocketConnector.send(requestAll, AudioRequesterListAck(requestAll, callbackReqRes))
        }
    }

    /**
     * Same pattern with an empty ack: success resumes with Unit, and failure throws a
     * GroupEventException for this group id.
     */
    override suspend fun removeUserFromAudioRequests(groupId: Long) {
        return suspendCoroutine { continuation ->
            val callbackReqRes = object : ResponseCallback<Unit, JsonRequest> {
                override fun onResponse(response: ServerResponse<Unit>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(Unit)
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to remove user from audio request list for group with groupId: $groupId",
                                response
                            )
                        )
                    }
                }
            }
            // Only the group id is sent, and the request carries no user id.
            val requestAll = RequestGroupAudioRequestDelete(groupId)
            pendingCallbacks.add(callbackReqRes)
            webSocketConnector.send(requestAll, GenericEmptyAck(requestAll, callbackReqRes))
        }
    }

    /**
     * Same shape as removal but sends a clear request: success yields Unit and failure throws.
     */
    override suspend fun clearAudioRequests(groupId: Long) {
        return suspendCoroutine { continuation ->
            val callbackReqRes = object : ResponseCallback<Unit, JsonRequest> {
                override fun onResponse(response: ServerResponse<Unit>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(Unit)
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to clear audio request list for group with groupId: $groupId",
                                response
                            )
                        )
                    }
                }
            }
            val requestAll = RequestGroupAudioRequestClear(groupId)
            pendingCallbacks.add(callbackReqRes)
            webSocketConnector.send(requestAll, GenericEmptyAck(requestAll, callbackReqRes))
        }
    }

    /**
     * The callback type allows a null result, yet success still requires non-null data because of
     * the !! in onResponse.
     */
    override suspend fun addUserToAudioRequests(groupId: Long): GroupAudioRequestAddResponse {
        return suspendCoroutine { continuation ->
            val callbackReqRes = object : ResponseCallback<GroupAudioRequestAddResponse?, JsonRequest> {
                override fun onResponse(response: ServerResponse<GroupAudioRequestAddResponse?>, request: JsonRequest) {
                    pendingCallbacks.remove(this)
                    if (response.isSuccess) {
                        continuation.resume(response.data!!)
                    } else {
                        continuation.resumeWithException(
                            GroupEventException(
                                "Failed to add user to audio request list for group with groupId: $groupId",
                                response
                            )
                        )
                    }
                }
            }
            val requestAll = RequestGroupAudioRequestAdd(groupId)
            pendingCallbacks.add(callbackReqRes)
            // The add result comes back as GroupAudioRequestAddResponse in data. Only
            // failure raises an exception.
            webSocketConnector.send(requestAll, GroupAudioRequestAddAck(requestAll, callbackReqRes))
        }
    }
}
