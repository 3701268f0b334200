/*
 * Turns a callback-based socket request for a group's role summaries into a suspending call that
 * returns a Result. makeRequest builds the request and puts a callback in pendingRequests. It then
 * sends both through the socket and suspends until that callback resumes it. cancel only empties
 * that list.
 */
package com.norverex.android.base.subscriptions.grouprole

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupRoleSummaryListAck
import com.norverex.android.base.connection.request.RequestGroupRoleSummary
import com.norverex.android.base.model.grouprole.GroupRoleSummarySDO
import com.norverex.connection.SocketClient
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GetGroupRoleInteractorImpl(private val websocket: SocketClient) : GetGroupRoleInteractor {
    /**
     * Holds each callback still waiting for its reply; a callback removes itself when its reply
     * arrives.
     */
    private val pendingRequests: MutableList<ResponseCallback<*, *>> = ArrayList()
    override suspend fun makeRequest(groupId: Long): Result<List<GroupRoleSummarySDO>> {
        return suspendCoroutine { continuation ->
            val outgoingRequest = RequestGroupRoleSummary(groupId)
            val ack: ResponseCallback<List<GroupRoleSummarySDO>?, RequestGroupRoleSummary> =
                object : ResponseCallback<List<GroupRoleSummarySDO>?, RequestGroupRoleSummary> {
                    override fun onResponse(
                        response: ServerResponse<List<GroupRoleSummarySDO>?>,
                        request: RequestGroupRoleSummary) {
                        pendingRequests.remove(this)
                        // An empty list still succeeds. Failure comes only from isSuccess being
                        // false or data being null, and the message lists groupId, isSuccess, code
                        // and whether data was null.
                        if (response.isSuccess && response.data != null) {
                            continuation.resume(Result.success(response.data!!))
                        } else {
                            continuation.resume(
                                Result.failure(
                                    IOException("GetGroupRolesInteractorImpl $groupId, ${response.isSuccess}, ${response.code}, ${response.data == null}")
                                )
                            )
                        }
                    }
                }
            // Added before send, so the callback is already listed if the reply calls remove
            // during send.
            pendingRequests.add(ack)
            websocket.send(outgoingRequest, GroupRoleSummaryListAck(outgoingRequest, ack))
        }
    }

    override fun cancel() {
        pendingRequests.clear()
    }
}
