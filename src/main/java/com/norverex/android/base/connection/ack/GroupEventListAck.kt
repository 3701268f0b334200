/*
 * Decodes a 200 response array into GroupEventListEntry objects with Gson, registering a
 * serializer for Instant so timestamp fields can be read.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.util.GsonInstantSerializer
import callback.ResponseCallback
import org.json.JSONArray
import java.time.Instant

class GroupEventListAck(
    request: JsonRequest,
    listener: ResponseCallback<List<GroupEventListEntry>, JsonRequest>
) : ResponseAck<List<GroupEventListEntry>, JsonRequest>(request, listener) {

    /**
     * A fresh Gson with the Instant adapter is built on every parse.
     */
    private fun createGson(): Gson = GsonBuilder()
        .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
        .create()

    override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): List<GroupEventListEntry>? {
        return if (code == 200) {
            jsonBody as JSONArray
            try {
                createGson().fromJson(
                    jsonBody.toString(),
                    Array<GroupEventListEntry>::class.java
                ).toList()
            } catch (throwable: JsonParseException) {
                null
            }
        } else {
            null
        }
    }
}
