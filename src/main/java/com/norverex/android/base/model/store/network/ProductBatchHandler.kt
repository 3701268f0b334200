/*
 * Builds one product request per batch of keys in a single language and turns the JSON reply into
 * a ProductSdo. Gson reads the body, and the requested language id then replaces whatever language
 * the body carried. Any parse failure is logged and comes back as null instead of being thrown.
 */
package com.norverex.android.base.model.store.network

import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.request.StoreProductRequest
import com.norverex.android.base.connection.request.batch.BatchRequestFactory
import com.norverex.android.base.model.repo.v2.ETagKey
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.base.util.NullableTypeAdapterFactory
import com.norverex.common.Logger
import org.json.JSONObject

/**
 * BatchHandler = the Request Factory + the Response Parser.
 *
 * This class is a 'BatchRequestFactory', used by [ETagBatchFetcher] to do batching.
 */
internal class ProductBatchHandler(
    private val language: LanguageRegistry.Language
) : BatchRequestFactory<StoreProductRequest, ETagKey<ProductKey>, ProductSdo> {
    // Cache duration: one day in seconds.
    private val cacheDuration = 60 * 60 * 24

    override val batchSize: Int
        get() = cacheDuration

    /**
     * Every key in the batch is sent with this handler's language id, so a handler only ever asks
     * for one language.
     */
    override fun createBatchRequest(keys: List<ETagKey<ProductKey>>): StoreProductRequest {
        return StoreProductRequest(keys, language.id)
    }

    /**
     * The result depends only on jsonBody; code, subCode and message are not read here.
     */
    override fun parseBatchResponse(
        request: StoreProductRequest,
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: JSONObject
    ): ProductSdo? =
        try {
            // A new Gson is built on each call, with nulls serialized and
            // NullableTypeAdapterFactory registered; the safe call below copes with fromJson
            // returning null.
            val productSdo = GsonBuilder()
                .serializeNulls()
                .registerTypeAdapterFactory(NullableTypeAdapterFactory())
                .create().fromJson(jsonBody.toString(), ProductSdo::class.java)
            // Override the language ID with the language that was requested
            productSdo?.copy(languageId = language.id)
        } catch (e: Exception) {
            // Any exception is logged with the whole body, and the product is reported as null.
            Logger.error(ProductLogTags.getHandlerTag(), "Unable to parse ProductSdo from $jsonBody", e)
            null
        }
}
