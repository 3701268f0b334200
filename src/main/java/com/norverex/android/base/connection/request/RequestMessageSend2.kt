/*
 * Sends a Message2 as a version 2 "message send" request. The message is mapped to MessageSendNdo
 * and serialized with Gson.
 */
package com.norverex.android.base.connection.request

import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message2.Message2
import org.json.JSONObject

data class RequestMessageSend2(
    val message: Message2
) : JsonRequest("message send", 2) {

    override fun getRequestBody(): JSONObject {
        // Registers the custom embeds serializer so MessageEmbeds values use it instead of Gson's
        // reflective default. A new Gson is built on each call.
        val gson = GsonBuilder()
            .registerTypeAdapter(MessageEmbeds::class.java, MessageEmbeds.GsonSerializer())
            .create()
        return JSONObject(gson.toJson(message.toMessageSendNdo(), MessageSendNdo::class.java))
    }
}
