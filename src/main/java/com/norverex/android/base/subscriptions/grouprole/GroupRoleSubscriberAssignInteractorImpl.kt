/*
 * Sends a role assignment for a subscriber in a group over the socket and suspends until the reply
 * arrives, returning Result<Unit>. The callback is listed in pendingRequests before sending,
 * removes itself on reply, and resumes the coroutine once. There is no cancel, so only replies
 * drain the list.
 */
package com.norverex.android.base.subscriptions.grouprole

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.FlagAckSimple
import com.norverex.android.base.connection.request.RequestGroupRoleSubscriberAssign
import com.norverex.connection.SocketClient
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GroupRoleSubscriberAssignInteractorImpl(private val websocket: SocketClient)
    : GroupRoleSubscriberAssignInteractor {
    private val pendingRequests: MutableList<ResponseCallback<*, *>> = ArrayList()
    override suspend fun makeRequest(groupId: Long, roleId: Int, replaceWith: Long?,
                                     subscriberId: Long): Result<Unit> {
        return suspendCoroutine { continuation ->
            val outgoingRequest =
                RequestGroupRoleSubscriberAssign(groupId, roleId, replaceWith, subscriberId)
            val ack: ResponseCallback<Boolean, RequestGroupRoleSubscriberAssign> =
                object : ResponseCallback<Boolean, RequestGroupRoleSubscriberAssign> {
                    override fun onResponse(response: ServerResponse<Boolean>,
                                            request: RequestGroupRoleSubscriberAssign) {
                        pendingRequests.remove(this)
                        // Only isSuccess decides the outcome; the Boolean in data is never read. A
                        // failure carries the server message, or an empty string when it is null,
                        // plus the response code.
                        if (response.isSuccess) {
                            continuation.resume(Result.success(Unit))
                        } else {
                            continuation.resume(
                                Result.failure(
                                    GroupRoleAssignException(
                                        response.message ?: "",
                                        response.code
                                    )
                                )
                            )
                        }
                    }
                }
            pendingRequests.add(ack)
            websocket.send(outgoingRequest, FlagAckSimple(outgoingRequest, ack))
        }
    }
}
