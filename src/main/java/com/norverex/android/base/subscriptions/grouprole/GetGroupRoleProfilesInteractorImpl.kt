/*
 * Wraps a socket request for role profiles, chosen by role ids and language, into a suspending
 * call returning a Result. The flow matches the group role summary interactor: register a
 * callback, send it with a CachedListAck, and suspend. onResponse then resumes the coroutine once
 * with either the list or an IOException.
 */
package com.norverex.android.base.subscriptions.grouprole

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.CachedListAck
import com.norverex.android.base.connection.request.RequestGroupRole
import com.norverex.android.base.model.message.network.IntIdETag
import com.norverex.connection.SocketClient
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GetGroupRoleProfilesInteractorImpl(private val websocket: SocketClient) : GetGroupRoleProfilesInteractor {
    private val pendingRequests: MutableList<ResponseCallback<*, *>> = ArrayList()
    override suspend fun makeRequest(roleIds: List<IntIdETag>, languageId: Int): Result<List<Any>> {
        return suspendCoroutine { continuation ->
            val outgoingRequest = RequestGroupRole(roleIds, languageId)
            val ack: ResponseCallback<List<Any>, RequestGroupRole> =
                object : ResponseCallback<List<Any>, RequestGroupRole> {
                    override fun onResponse(response: ServerResponse<List<Any>>,
                                            request: RequestGroupRole) {
                        pendingRequests.remove(this)
                        // Unlike the summary request, an empty list fails too. With isSuccess true
                        // and empty data, the message ends in false, because data was not null.
                        if (response.isSuccess && !response.data.isNullOrEmpty()) {
                            continuation.resume(Result.success(response.data!!))
                        } else {
                            continuation.resume(
                                Result.failure(
                                    IOException("GetGroupRolesProfilesInteractorImpl $roleIds, ${response.isSuccess}, ${response.code}, ${response.data == null}")
                                )
                            )
                        }
                    }
                }
            pendingRequests.add(ack)
            websocket.send(outgoingRequest, CachedListAck(outgoingRequest, ack))
        }
    }

    override fun cancel() {
        // Only empties this list; if a callback fires afterwards, its remove finds nothing and
        // changes nothing.
        pendingRequests.clear()
    }
}
