/*
 * Queues keys and sends them over the socket connection in batches of up to 50, reporting one
 * result per key to the callback. enqueue adds a new key and calls setScheduled on the scope built
 * around sendRequests. Each run of sendRequests drains up to 50 keys, sends one factory-built
 * request with a BatchAck that has this sender as its listener, and schedules again. onResponse
 * splits the reply back out by key.
 */
package com.norverex.android.base.connection.request.batch

import callback.ResponseCallback
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.BatchAck
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.SchedulingScope
import com.norverex.connection.SocketConnection
import java.util.concurrent.ConcurrentLinkedDeque
import kotlinx.coroutines.CoroutineDispatcher

class BatchRequestSender<R : BatchRequest<Key>, Key : Any, Data>(
    private val webSocketConnector: SocketConnection,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
    private val batchRequestFactory: BatchRequestFactory<R, Key, Data>,
    private val callback: BatchCallback<R, Key, Data>
) : ResponseCallback<List<BatchResponseObject<Data>>, R> {

    /**
     * Holds the outcome for one key. A success holds its item but no response, and an error holds
     * the whole response but no item. The canceled and loading cases hold only the key.
     */
    sealed interface BatchResult<R : JsonRequest, Key : Any, Data> {
        val key: Key
        val data: BatchResponseObject<Data>?
        val response: ServerResponse<List<BatchResponseObject<Data>>>?

        data class SuccessResult<R : JsonRequest, Key : Any, Data>(
            override val key: Key,
            override val data: BatchResponseObject<Data>,
            private val request: R
        ) : BatchResult<R, Key, Data> {

            override val response: ServerResponse<List<BatchResponseObject<Data>>>? = null
        }

        data class ErrorResult<R : JsonRequest, Key : Any, Data>(
            override val key: Key,
            private val request: R,
            override val response: ServerResponse<List<BatchResponseObject<Data>>>
        ) : BatchResult<R, Key, Data> {

            override val data: BatchResponseObject<Data>? = null
        }

        data class CanceledResult<R : JsonRequest, Key : Any, Data>(
            override val key: Key
        ) : BatchResult<R, Key, Data> {

            override val data: BatchResponseObject<Data>? = null
            override val response: ServerResponse<List<BatchResponseObject<Data>>>? = null
        }

        data class LoadingResult<R : JsonRequest, Key : Any, Data>(
            override val key: Key
        ) : BatchResult<R, Key, Data> {

            override val data: BatchResponseObject<Data>? = null
            override val response: ServerResponse<List<BatchResponseObject<Data>>>? = null
        }
    }

    /**
     * Keys waiting to be sent, in arrival order; only sendRequests removes them, and always from
     * the head.
     */
    private val pendingRequests: ConcurrentLinkedDeque<Key> = ConcurrentLinkedDeque()
    private val debouncer = SchedulingScope(
        ioDispatcher,
        ::sendRequests
    )

    private fun sendRequests() {
        if (pendingRequests.isNotEmpty()) {
            val batchKeys = mutableListOf<Key>()
            // take at most 50 keys per batch
            for (i in 0 until 50) {
                // pollFirst returns null once the deque is empty, which ends the loop early. For
                // example, 120 queued keys go out as 50, 50 and 20 over three runs, and a fourth
                // run finds the deque empty and schedules nothing.
                pendingRequests.pollFirst()?.apply { batchKeys.add(this) } ?: break
            }

            val request = batchRequestFactory.createBatchRequest(batchKeys)
            webSocketConnector.send(
                request,
                BatchAck(
                    batchRequestFactory = batchRequestFactory,
                    request = request,
                    listener = this@BatchRequestSender
                )
            )
            // schedule another run for any keys still left in the queue
            debouncer.setScheduled()
        }
    }

    fun enqueue(param: Key) {
        // contains scans the deque, so a key that is already waiting is neither queued nor
        // scheduled twice. A key that was already polled into a sent batch can be queued again.
        if (!pendingRequests.contains(param)) {
            pendingRequests.add(param)
            debouncer.setScheduled()
        }
    }

    override fun onResponse(
        response: ServerResponse<List<BatchResponseObject<Data>>>,
        request: R
    ) {
        // On success with data, items are matched to keys by position. The list must therefore
        // hold at least as many items as request.keys, in the same order, or the indexing throws.
        if (response.isSuccess && response.data != null) {
            request.keys.forEachIndexed { index, key ->
                callback.onResult(BatchResult.SuccessResult(key, response.data[index], request))
            }
        } else {
            // Any failure, or a success without data, gives every key in the batch an ErrorResult
            // that shares the same response.
            request.keys.forEach { key ->
                callback.onResult(BatchResult.ErrorResult(key, request, response))
            }
        }
    }

    fun interface BatchCallback<R : JsonRequest, Key : Any, Data> {
        fun onResult(result: BatchResult<R, Key, Data>)
    }

}
