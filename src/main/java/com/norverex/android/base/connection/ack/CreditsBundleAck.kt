/*
 * Parses a 200 reply holding a JSON array into a list of CreditsBundle with Gson, using
 * GsonInstantSerializer for Instant fields, and returns null for other codes or malformed JSON.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.connection.request.RequestStoreProductCreditList
import com.norverex.android.base.model.creditpurchase.CreditsBundle
import com.norverex.android.base.util.GsonInstantSerializer
import callback.ResponseCallback
import org.json.JSONArray
import java.net.HttpURLConnection
import java.time.Instant

internal class CreditsBundleAck(
        request: RequestStoreProductCreditList,
        callback: ResponseCallback<List<CreditsBundle>, RequestStoreProductCreditList>
) : ResponseAck<List<CreditsBundle>, RequestStoreProductCreditList>(request, callback) {

    /**
     * A new Gson is built on every parse; the registered adapter is what lets Instant fields be
     * read.
     */
    private fun buildGson(): Gson = GsonBuilder()
            .registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
            .create()

    override fun parseBody(
            code: Int,
            subCode: Int?,
            message: String?,
            jsonBody: Any
    ): List<CreditsBundle>? {
        return when (code) {
            HttpURLConnection.HTTP_OK -> {
                // Smart-casts the body; a body that is not a JSONArray throws ClassCastException
                // here, outside the try.
                jsonBody as JSONArray
                try {
                    return buildGson()
                            .fromJson(jsonBody.toString(), Array<CreditsBundle>::class.java)
                            .toList()
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON yields null, the same result as a non-200 code, so callers
                    // cannot tell the two apart.
                    null
                }
            }
            else -> null
        }
    }
}
