/*
 * Requests the group recommendation list over the socket and hands the outcome to the caller's
 * ListCallbacks. fetchList builds the request, stores a fresh response callback in
 * pendingCallback, wraps both in an ack and sends them. On reply the callback passes on the data
 * collection when the response succeeded with data, otherwise the error code and sub-code, and
 * then clears the field.
 */
package com.norverex.core.repositories

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupRecommendationResult
import com.norverex.android.base.connection.ack.GroupRecommendationsAck
import com.norverex.android.base.connection.request.RequestGroupRecommendationList
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import repository.ConnectionHelper

/**
 * Implementation of ItemListRepository gateway for communicating with backend server
 */
class ItemListRepository(private val webSocket: SocketClient) : ConnectionHelper {
    /**
     * Holds only the latest callback, because each fetchList call overwrites it.
     */
    private var pendingCallback: ResponseCallback<Collection<GroupRecommendationResult>, RequestGroupRecommendationList>? = null
    private val tag = ItemListRepository::class.java.simpleName
    override fun fetchList(callbacks: ConnectionHelper.ListCallbacks) {
        val request = RequestGroupRecommendationList()
        pendingCallback = object :
            ResponseCallback<Collection<GroupRecommendationResult>, RequestGroupRecommendationList> {
            override fun onResponse(
                response: ServerResponse<Collection<GroupRecommendationResult>>,
                request: RequestGroupRecommendationList
            ) {
                if (response.isSuccess && response.data != null) {
                    callbacks.onSuccess((response.data as Collection<*>))
                } else {
                    callbacks.onError(response.code, response.subCode)
                }
                pendingCallback = null
            }
        }
        // The assertion relies on the field having just been assigned above.
        val ack = GroupRecommendationsAck(request, pendingCallback!!)
        webSocket.send(request, ack)
    }
}
