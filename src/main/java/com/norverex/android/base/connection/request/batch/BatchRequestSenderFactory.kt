/*
 * Holds one socket connection, scope provider and dispatcher, and hands them to each new
 * BatchRequestSender together with the caller's request factory and callback. Each call builds a
 * separate sender with its own queue, so keys given to different senders are never sent in the
 * same batch.
 */
package com.norverex.android.base.connection.request.batch

import com.norverex.android.base.connection.request.batch.BatchRequestSender.BatchCallback
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.connection.SocketConnection
import kotlinx.coroutines.CoroutineDispatcher

class BatchRequestSenderFactory(
    private val webSocketConnector: SocketConnection,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun <R : BatchRequest<Key>, Key : Any, Data> createSender(
        batchRequestFactory: BatchRequestFactory<R, Key, Data>,
        callback: BatchCallback<R, Key, Data>
    ): BatchRequestSender<R, Key, Data> {
        return BatchRequestSender(
            webSocketConnector = webSocketConnector,
            scopeProvider = scopeProvider,
            ioDispatcher = ioDispatcher,
            batchRequestFactory = batchRequestFactory,
            callback = callback
        )
    }
}
