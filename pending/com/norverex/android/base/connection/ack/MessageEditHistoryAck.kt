package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.MessageUpdateListRequest
import com.norverex.android.base.model.message.MessageEditHistoryItem
import org.json.JSONArray

class MessageEditHistoryAck(
    request: MessageUpdateListRequest,
    listener: MessageEditHistoryAck2?
) : ResponseAck<List<MessageEditHistoryItem>, MessageUpdateListRequest>(request, listener) {
    override fun parseBody(code: Int,
                           subCode: Int?,
                           message: String?,
                           jsonBody: Any): List<MessageEditHistoryItem>? {

        return if (ServerResponse.ResponseCode.isSuccessCode(code)) {
            jsonBody.requireInstance(JSONArray::class.java)
            MessageEditHistoryItem.fromJsonArray(jsonBody as JSONArray)
        } else null
    }
}
