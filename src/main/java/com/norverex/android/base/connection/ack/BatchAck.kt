/*
 * Splits a batch response array into one BatchResponseObject per element and leaves the
 * type-specific parsing to the BatchRequestFactory. Each object gets its JSON, a batch size and a
 * lambda that calls parseBatchResponse with the original request and the response's code, subCode
 * and message.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.request.batch.BatchRequest
import com.norverex.android.base.connection.request.batch.BatchRequestFactory
import com.norverex.android.base.connection.request.batch.BatchResponseObject
import com.norverex.android.base.util.toList
import callback.ResponseCallback
import org.json.JSONArray

class BatchAck<R : BatchRequest<Key>, Key, Data>(
    private val batchRequestFactory: BatchRequestFactory<R, Key, Data>,
    request: R,
    listener: ResponseCallback<List<BatchResponseObject<Data>>, R>
) : ResponseAck<List<BatchResponseObject<Data>>, R>(request, listener) {

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<BatchResponseObject<Data>> {
        // The cast throws ClassCastException when the body is not a JSONArray, and code is not
        // checked, so every response reaching here is split the same way.
        val pmbResponseObjects = (jsonBody as JSONArray).toList()
        return pmbResponseObjects.map { json ->
            val batchSize = serverRevision ?: batchRequestFactory.batchSize
            BatchResponseObject(json, batchSize) {
                it.let { batchRequestFactory.parseBatchResponse(request, code, subCode, message, it) }
            }
        }
    }
}
