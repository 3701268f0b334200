/*
 * PresenceManager batches presence demands and fetches them over a socket. Each cache notification
 * marks a SchedulingScope as scheduled; that scope is built with a 500 ms buffer time and runs
 * sendRequestsFromBuffer. That method drains the pending ids from the cache into one
 * SubscriberPresenceRequest. The response handler records each non-null presence into the cache
 * and notifies every registered listener for that id.
 */
package com.norverex.android.base.profiles.storage

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.SubscriberStateMapAck
import com.norverex.android.base.connection.request.SubscriberPresenceRequest
import com.norverex.android.base.profiles.storage.persistence.PresenceCache
import com.norverex.android.base.util.SchedulingScope
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PresenceManager(
    private val presenceCache: PresenceCache,
    private val webSocketConnector: SocketConnection,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * Demands that arrive close together are coalesced, so one request can carry many ids.
     */
    private val requestBuffer: SchedulingScope = SchedulingScope(
        coroutineDispatcher,
        ::sendRequestsFromBuffer,
        BUFFER_TIME_MS
    )

    interface PresenceListener {
        fun onPresenceChanged(id: Long)
    }

    /**
     * Copy-on-write iteration works on a snapshot, so a listener added during dispatch does not
     * disturb the loop.
     */
    private val presenceListeners = CopyOnWriteArrayList<PresenceListener>()

    companion object {
        private val LOG_TAG = PresenceManager::class.java.simpleName
        private const val BUFFER_TIME_MS = 500L
    }

    private val responseHandler = ResponseCallback<Map<Long, Int?>, SubscriberPresenceRequest>{ response, request ->
        handlePresenceResponse(response, request)
    }

    init {
        presenceCache.addNotifier { requestBuffer.setScheduled() }
    }

    private fun handlePresenceResponse(
            response: ServerResponse<Map<Long, Int?>>, responded: SubscriberPresenceRequest) {
        val data = response.data as Map<Long, Int?>?
        if (response.isSuccess && data != null) {
            for ((id, presence) in data.entries) {
                // A null presence is neither recorded nor announced to listeners.
                if (presence != null) {
                    presenceCache.recordPresence(Presence(id, presence))
                    for (listener in presenceListeners) {
                        listener.onPresenceChanged(id)
                    }
                }
            }

            // Null entries still count toward data.size. For example, asking for 5 ids and
            // receiving 4 entries logs a missing-presence note.
            if (responded.subscriberIds.size != data.size) {
                Logger.info(LOG_TAG, responded.name + ": Presences missing")
            }
        }
    }

    /**
     * Request the socket for updated presence information for all the pending subscribers
     */
    private fun sendRequestsFromBuffer() {
        val ids = presenceCache.drainPresenceDemands()
        // An empty drain sends nothing, so a notification with no pending demand costs no request.
        if (ids.isNotEmpty()) {
            val request = SubscriberPresenceRequest(ids)

            webSocketConnector.send(request, SubscriberStateMapAck(request, responseHandler))
        }
    }

    fun addPresenceListener(presenceNotifier: PresenceListener) {
        presenceListeners.add(presenceNotifier)

    }
}
