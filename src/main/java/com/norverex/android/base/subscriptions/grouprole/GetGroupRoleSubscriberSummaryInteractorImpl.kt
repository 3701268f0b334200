/*
 * Fetches one subscriber's group-role summaries over a socket and suspends until the server
 * answers. Each makeRequest call builds a callback, records it in pendingCallbacks and sends the
 * request paired with that callback inside a GroupRoleSummaryListAck2. When the response arrives,
 * the callback removes itself from the list and resumes the coroutine with either the data or an
 * IOException.
 */
package com.norverex.android.base.subscriptions.grouprole

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupRoleSummaryListAck2
import com.norverex.android.base.connection.request.RequestSubscriberRoleSummary
import com.norverex.android.base.model.grouprole.GroupRoleSubscriberSummarySDO
import com.norverex.connection.SocketClient
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class GetGroupRoleSubscriberSummaryInteractorImpl(
    private val websocket: SocketClient,
) : GetGroupRoleSubscriberSummaryInteractor {
    /**
     * Callbacks sent but not yet answered; shared by every makeRequest call and emptied by cancel.
     */
    private val pendingCallbacks: MutableList<ResponseCallback<*, *>> = mutableListOf()

    override suspend fun makeRequest(subscriberId: Long): Result<List<GroupRoleSubscriberSummarySDO>> =
        suspendCoroutine { continuation ->
            val request = RequestSubscriberRoleSummary(subscriberId)
            val callback =
                object :
                    ResponseCallback<List<GroupRoleSubscriberSummarySDO>?, RequestSubscriberRoleSummary> {
                    override fun onResponse(
                        response: ServerResponse<List<GroupRoleSubscriberSummarySDO>?>,
                        request: RequestSubscriberRoleSummary,
                    ) {
                        // Drops itself first, so the list keeps only callbacks still waiting for a
                        // reply.
                        pendingCallbacks.remove(this)

                        @Suppress("UNCHECKED_CAST")
                        val data = response.data as List<GroupRoleSubscriberSummarySDO>?
                        if (response.isSuccess && data != null) {
                            continuation.resume(Result.success(data))
                        } else {
                            continuation.resume(
                                Result.failure(
                                    IOException(
                                        "GetGroupRoleSubscriberSummaryInteractorImpl $subscriberId, ${response.isSuccess}, ${response.code}, ${response.data == null}",
                                    ),
                                ),
                            )
                        }
                    }
                }

            // Registered before sending, so the callback is already listed while the request is in
            // flight.
            pendingCallbacks.add(callback)

            // The ack carries the same request instance along with the callback that resumes this
            // coroutine.
            websocket.send(request, GroupRoleSummaryListAck2(request, callback))
        }

    /**
     * Only empties the tracking list.
     */
    override fun cancel() {
        pendingCallbacks.clear()
    }
}
