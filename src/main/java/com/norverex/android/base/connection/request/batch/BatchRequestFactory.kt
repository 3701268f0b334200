/*
 * Turns a list of keys into one batch request and parses that request's reply into data, given its
 * code, subcode, message and body.
 */
package com.norverex.android.base.connection.request.batch

import org.json.JSONObject

interface BatchRequestFactory<R : BatchRequest<Key>, Key, Data> {
    val batchSize: Int?
        get() = null
    fun createBatchRequest(keys: List<Key>): R
    fun parseBatchResponse(
        request: R,
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: JSONObject
    ): Data?
}
