/*
 * Asks the server over a socket to unassign one subscriber from a role in a group, suspending
 * until the response arrives. Each makeRequest call creates a callback, adds it to
 * pendingCallbacks and sends the request wrapped with that callback in a FlagAckLite. On response
 * the callback removes itself and resumes the coroutine once with a Result.
 */
package com.norverex.android.base.subscriptions.grouprole

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.FlagAckLite
import com.norverex.android.base.connection.request.RequestGroupRoleSubscriberUnassign
import com.norverex.connection.SocketClient
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class GroupRoleSubscriberUnassignInteractorImpl(
    private val websocket: SocketClient,
) : GroupRoleSubscriberUnassignInteractor {
    /**
     * Callbacks whose unassign response has not yet arrived.
     */
    private val pendingCallbacks: MutableList<ResponseCallback<*, *>> = mutableListOf()

    override suspend fun makeRequest(
        groupId: Long,
        roleId: Int,
        subscriberId: Long,
    ): Result<Boolean> =
        suspendCoroutine { continuation ->
            val request = RequestGroupRoleSubscriberUnassign(groupId, roleId, subscriberId)
            // The response payload is never read, only its success flag.
            val callback = object : ResponseCallback<Boolean, RequestGroupRoleSubscriberUnassign> {
                override fun onResponse(
                    response: ServerResponse<Boolean>,
                    request: RequestGroupRoleSubscriberUnassign,
                ) {
                    // Removing itself before resuming keeps the list limited to unanswered
                    // requests.
                    pendingCallbacks.remove(this)

                    if (response.isSuccess) {
                        // Success always yields true, whatever data the response carries.
                        continuation.resume(Result.success(true))
                    } else {
                        // The message names groupId but not roleId or subscriberId.
                        continuation.resume(
                            Result.failure(
                                IOException(
                                    "GroupRolesSubscriberUnassignInteractorImpl $groupId, ${response.isSuccess}, ${response.code}, ${response.data == null}",
                                ),
                            ),
                        )
                    }
                }
            }

            pendingCallbacks.add(callback)

            // The ack pairs the request with the callback that resumes this coroutine.
            websocket.send(request, FlagAckLite(request, callback))
        }
}
