/*
 * Parses a page of message history from a JSON array into MessageSdo objects. An element that
 * fails to parse is logged and dropped on its own, while a non-success status is logged and
 * produces an empty list.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestPagedHistory
import com.norverex.android.base.model.message.network.MessageSdo
import com.norverex.android.base.model.message.network.parseMessageSdo
import com.norverex.android.base.util.toList
import com.norverex.common.Logger
import org.json.JSONArray

class MessageListAck(
    request: RequestPagedHistory,
    listener: ResponseCallback<List<MessageSdo>, RequestPagedHistory>
) : ResponseAck<List<MessageSdo>, RequestPagedHistory>(request, listener) {

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): List<MessageSdo> {
        // Success is judged by ServerResponse.StatusCodes.isSuccessCode rather than by an exact
        // 200.
        return if (ServerResponse.StatusCodes.isSuccessCode(code)) {
            val messagesJson = (jsonBody as JSONArray).toList()
            Logger.debug(MessageListTags.tag, "fetched messages: $code - ${messagesJson.size} items")
            // mapNotNull discards the null returned for a failed element, so three elements with
            // one bad one yield two messages.
            messagesJson.mapNotNull { messageJson ->
                try {
                    messageJson.parseMessageSdo()
                } catch (e: Exception) { // a message that fails to parse is skipped so the rest are kept
                    Logger.fatal(MessageListTags.tag, "problem parsing message", e)
                    Logger.debug(MessageListTags.tag, messageJson.toString())
                    null
                }
            }
        } else {
            // Failures give an empty list rather than null data.
            Logger.fatal(MessageListTags.tag, "problem fetching: ($code:$subCode) $message")
            emptyList()
        }
    }
}
