/*
 * Sends a Message2 as a "send-message" request, passing the message's mime type to
 * VersionedRequest2.
 */
package com.norverex.android.base.connection.request

import com.google.gson.Gson
import com.norverex.android.base.model.message2.Message2
import org.json.JSONObject

data class PostRequestMultiMediaMessageSend(
    val message: Message2
) : VersionedRequest2("send-message", 1, message.mimeType) {
    /**
     * Gson serializes the converted NDO to a string, which is parsed back into a JSONObject.
     */
    override fun getRequestBody(): JSONObject =
        JSONObject(Gson().toJson(message.toMessagePostNdo(), MessagePostNdo::class.java))
}
