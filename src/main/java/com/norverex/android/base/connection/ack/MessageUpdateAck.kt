/*
 * Parses the reply to a MessageUpdateRequest into a MessageUpdateResponse. On any success code,
 * Gson deserializes the JSONObject body. The data field is then replaced by the raw value under
 * the data key if that value is a ByteArray, and by null otherwise. Non-success codes return null.
 * The listener may be null.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.google.gson.Gson
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.MessageUpdateRequest
import com.norverex.android.base.model.message.MessageUpdateResponse
import org.json.JSONObject

class MessageUpdateAck(
    request: MessageUpdateRequest,
    listener: ResponseCallback<MessageUpdateResponse, MessageUpdateRequest>?
) : ResponseAck<MessageUpdateResponse, MessageUpdateRequest>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): MessageUpdateResponse? {
        return if (ServerResponse.isSuccessCode(code)) {
            requireInstance(jsonBody, JSONObject::class.java)
            val jsonObject = jsonBody as JSONObject
            Gson().fromJson(jsonObject.toString(), MessageUpdateResponse::class.java)
                ?.let { response ->
                    val data = jsonObject.opt(DATA)
                    // Whatever Gson produced for data is always overwritten here. A string or
                    // JSONArray stored under data fails the cast and becomes null.
                    response.copy(data = data as? ByteArray)
                }
        } else {
            null
        }
    }

    companion object {
        private const val DATA = "data"
    }
}
