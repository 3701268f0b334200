/*
 * Parses a multi-status tip summary response, a JSON object keyed by ID, into a map from ID to
 * TipSummaryEntry.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestTipSummary
import com.norverex.common.Logger
import callback.ResponseCallback
import org.json.JSONObject

class TipSummaryMapAck(
    request: RequestTipSummary,
    listener: ResponseCallback<Map<Long, TipSummaryEntry>, RequestTipSummary>
) : ResponseAck<Map<Long, TipSummaryEntry>, RequestTipSummary>(request, listener) {
    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): Map<Long, TipSummaryEntry> {

        // Failure codes give an empty map. Among success codes only 207 is parsed; any other is
        // logged as a single response and also yields an empty map.
        return if (ServerResponse.StatusCodes.isSuccessCode(code)) {
            requireInstance(jsonBody, JSONObject::class.java)
            val jsonObject = jsonBody as JSONObject
            when (code) {
                207 -> {
                    // Each key must parse as a Long and map to a JSON object, or toLong or
                    // getJSONObject throws; for example, {"12":{...}} gives 12 mapped to its
                    // entry.
                    jsonObject.keys().asSequence().map { key ->
                        key.toLong() to TipSummaryEntry(jsonObject.getJSONObject(key))
                    }.toMap()
                }
                else -> {
                    Logger.fatal(logTag, "single response received, code: $code")
                    emptyMap()
                }
            }
        } else {
            emptyMap()
        }
    }

    companion object {
        private val logTag = TipSummaryMapAck::class.java.simpleName
    }
}
