/*
 * Builds a "report reason list" request for one report type in a given language.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class RequestReportReasonList(
    private val type: String?,
    private val languageId: Int
): JsonRequest(
    "report reason list"
) {
    /**
     * A null type removes the "type" key, so only languageId is sent.
     */
    override fun getRequestBody(): JSONObject {
        return JSONObject()
            .put("type", type)
            .put("languageId", languageId)
    }
}
