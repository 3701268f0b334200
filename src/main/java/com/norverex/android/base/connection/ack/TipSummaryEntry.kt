/*
 * Wraps one per-ID entry of a multi-status tip summary response and reads its TipSummaryInfo from
 * the body field.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.JsonResponse
import com.norverex.android.base.model.tip.TipSummaryInfo
import org.json.JSONObject

class TipSummaryEntry(jsonObject: JSONObject): JsonResponse<TipSummaryInfo>(jsonObject) {

    @Suppress("unused")
    constructor(code: Int, body: JSONObject) : this(
        JSONObject()
            .put("code", code)
            .put("body", body)
    )

    fun getTipSummary(): TipSummaryInfo? {
        return jsonObject.optJSONObject("body")?.let { TipSummaryInfo.parse(it) }
    }
}
