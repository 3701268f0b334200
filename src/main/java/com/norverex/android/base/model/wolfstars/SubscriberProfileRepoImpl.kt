/*
 * Fetches one subscriber profile over the socket connection by suspending the caller until the
 * batch acknowledgement's callback resumes it. Each fetch wraps the caller's continuation so that
 * completion removes the callback from pendingCallbacks before passing the result on. The callback
 * is registered before the request is sent.
 */
package com.norverex.android.base.model.wolfstars

import com.norverex.android.base.connection.ack.BatchAck
import com.norverex.connection.SocketConnection
import java.util.Collections
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine

class SubscriberProfileRepoImpl(
    private val webSocketConnector: SocketConnection
) : SubscriberProfileRepo {

    /**
     * An entry is added just before its send and removed when its continuation resumes, with
     * either a value or an exception.
     */
    private val pendingCallbacks = Collections.synchronizedList(mutableListOf<SubscriberProfileCallback>())

    override suspend fun fetchProfile(subscriberId: Long): SubscriberProfileWolfstarEntry {
        return suspendCoroutine { continuation ->
            lateinit var callback: SubscriberProfileCallback
            val tracked = object : Continuation<SubscriberProfileWolfstarEntry> {
                override val context: CoroutineContext get() = continuation.context
                override fun resumeWith(result: Result<SubscriberProfileWolfstarEntry>) {
                    pendingCallbacks.remove(callback)
                    continuation.resumeWith(result)
                }
            }
            callback = SubscriberProfileCallback(tracked, subscriberId)
            val batchRequestFactory = SubscriberProfileBatchConverter()
            // The request carries the single id, which matches the callback's reading of only the
            // first batch record.
            val batchRequest = batchRequestFactory.createBatchRequest(listOf(subscriberId))
            pendingCallbacks.add(callback)
            webSocketConnector.send(batchRequest, BatchAck(batchRequestFactory, batchRequest, callback))
        }
    }
}
