/*
 * Requests the stage list for one language, sending the language id as the only body field.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import org.json.JSONObject

data class RequestStageList(
        private val languageId: Int) : JsonRequest("stage list") {
    override fun getRequestBody(): JSONObject {
        return JSONObject().apply {
            put("languageId", languageId)
        }
    }

}
