/*
 * Builds the batched profile request from a list of subscriber ids and maps the JSON body of a
 * batch reply into a SubscriberProfileWolfstarEntry.
 */
package com.norverex.android.base.model.wolfstars

import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.request.WolfstarProfileRequest
import com.norverex.android.base.connection.request.batch.BatchRequestFactory
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.android.base.util.NullableTypeAdapterFactory
import org.json.JSONObject
import java.time.Instant

class SubscriberProfileBatchConverter : BatchRequestFactory<WolfstarProfileRequest, Long, SubscriberProfileWolfstarEntry> {

    override fun createBatchRequest(keys: List<Long>): WolfstarProfileRequest {
        return WolfstarProfileRequest(keys)
    }

    /**
     * The request, code, subCode and message arguments are not consulted; the whole body is turned
     * back into a string and read by Gson, with Instant fields handled by GsonInstantSerializer.
     */
    override fun parseBatchResponse(
        request: WolfstarProfileRequest,
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: JSONObject
    ): SubscriberProfileWolfstarEntry {
        // A new Gson instance is built on each call.
        return GsonBuilder()
            .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
            .registerTypeAdapterFactory(NullableTypeAdapterFactory())
            .create()
            .fromJson(jsonBody.toString(), SubscriberProfileWolfstarEntry::class.java)
    }
}
