/*
 * On a success status, deserialises the JSON object body with Gson into a MessageSendResponse; any
 * other status gives null data.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.google.gson.Gson
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestMessageSend2
import com.norverex.android.base.model.message.MessageSendResponse
import org.json.JSONObject

class MessageSendAck(
    request: RequestMessageSend2,
    listener: ResponseCallback<MessageSendResponse?, RequestMessageSend2>
) : ResponseAck<MessageSendResponse?, RequestMessageSend2>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): MessageSendResponse? {
        return if (ServerResponse.StatusCodes.isSuccessCode(code)) {
            // Gson syntax errors are JsonParseException subtypes, so ResponseAck turns them into a
            // -102 response; a body that is not an object gives -103.
            Gson().fromJson<MessageSendResponse>(
                (jsonBody as JSONObject).toString(),
                MessageSendResponse::class.java
            )
        } else {
            null
        }
    }
}
