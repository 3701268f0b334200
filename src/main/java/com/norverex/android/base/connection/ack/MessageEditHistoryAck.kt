/*
 * Parses the reply to a message edit history request. On a success code the body must be a
 * JSONArray, and MessageEditHistoryItem.getListFromJson converts it. Any other code gives null
 * rather than an empty list.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.MessageUpdateListRequest
import com.norverex.android.base.model.message.MessageEditHistoryItem
import callback.ResponseCallback
import org.json.JSONArray

class MessageEditHistoryAck(
    request: MessageUpdateListRequest,
    listener: ResponseCallback<List<MessageEditHistoryItem>, MessageUpdateListRequest>?
) : ResponseAck<List<MessageEditHistoryItem>, MessageUpdateListRequest>(request, listener) {
    override fun parseBody(code: Int,
                           subCode: Int?,
                           message: String?,
                           jsonBody: Any): List<MessageEditHistoryItem>? {

        return if (ServerResponse.StatusCodes.isSuccessCode(code)) {
            requireInstance(jsonBody, JSONArray::class.java)
            // A body that is not an array makes this cast throw ClassCastException.
            MessageEditHistoryItem.getListFromJson(jsonBody as JSONArray)
        } else null
    }
}
