/*
 * Parses the reply to a RequestStoreCreditSpend into a list of BatchResponseObject entries that
 * hold StoreCreditSpendResponseNdo values. A JSONArray body is treated as a batch: each fragment
 * becomes a BatchResponseObject and receives parseItem to decode its own payload. A single
 * JSONObject body becomes a one-element list built from the overall code, the parsed object and
 * the ack's eTag wrapped in ETag. Any other body yields an empty list.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.request.RequestStoreCreditSpend
import com.norverex.android.base.connection.request.batch.BatchResponseObject
import com.norverex.android.base.store.StoreCreditSpendResponseNdo
import com.norverex.android.base.util.toList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Processes the ACK for [RequestStoreCreditSpend]
 */
class StoreCreditSpendAck(request: RequestStoreCreditSpend,
                          listener: ResponseCallback<List<BatchResponseObject<StoreCreditSpendResponseNdo>>, RequestStoreCreditSpend>)
    : ResponseAck<List<BatchResponseObject<StoreCreditSpendResponseNdo>>, RequestStoreCreditSpend>(request, listener) {

    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): List<BatchResponseObject<StoreCreditSpendResponseNdo>> {
        // The runtime type of the body picks the branch, and no success check is made on code. A
        // JSONObject error body is therefore still wrapped together with its code.
        when (jsonBody) {
            is JSONArray -> {
                // Batch
                return jsonBody.toList()
                        .map { jsonFragment ->
                            BatchResponseObject(jsonFragment, parse = { jsonObject -> parseItem(jsonObject) })
                        }
            }
            is JSONObject -> {
                // Single object
                return listOf(BatchResponseObject(code, parseItem(jsonBody), ETag(eTag), null))
            }
            else -> return emptyList()
        }
    }

    /**
     * Returns null for a null object. Otherwise it builds a new Gson with serializeNulls on every
     * call and deserializes the object's JSON text into StoreCreditSpendResponseNdo.
     */
    private fun parseItem(jsonObject: JSONObject?): StoreCreditSpendResponseNdo? {
        if (jsonObject == null) {
            return null
        }
        val gson = GsonBuilder()
                .serializeNulls()
                .create()

        return gson.fromJson(jsonObject.toString(), StoreCreditSpendResponseNdo::class.java)
    }
}
