/*
 * Loads products by key through an ETagBatchFetcher, sending each request together with its ETag.
 * Keys are grouped by language, and each language gets its own ProductBatchHandler to build
 * requests and parse replies. Parsed ProductSdo values are then turned into Product objects. Work
 * runs on the given dispatcher under a SupervisorJob.
 */
package com.norverex.android.base.model.store.network

import com.norverex.android.base.connection.eTagOrEmpty
import com.norverex.android.base.connection.request.StoreProductRequest
import com.norverex.android.base.connection.request.batch.BatchRequestSenderFactory
import com.norverex.android.base.model.repo.v2.DataSource
import com.norverex.android.base.model.repo.v2.ETagBatchFetcher
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob

/**
 * Source for Products / Store information.
 * See also [ETagBatchFetcher] and [ProductBatchHandler], which this class uses as helpers.
 */
class ProductRepository(
    private val batchFetcherFactory: BatchRequestSenderFactory,
    private val ioDispatcher: CoroutineDispatcher,
) : DataSource<ProductKey, Product> {

    /**
     * Fetches products through [ETagBatchFetcher], with one [ProductBatchHandler] per language.
     */
    private inner class ProductFetcher :
        ETagBatchFetcher<ProductKey, LanguageRegistry.Language, StoreProductRequest, ProductSdo, Product>(
            batchFetcherFactory,
            SupervisorJob() + ioDispatcher
        ) {
        /**
         * Keys with the same language share a fetcher key, so they can be batched into one
         * request.
         */
        override fun toFetcherKey(key: ProductKey) = key.language

        /**
         * Converts each parsed server object into the Product returned to callers.
         */
        override fun ProductSdo.transformData() = toDataObject()

        /**
         * Called with a language to make the handler that builds and parses requests for it.
         */
        override fun createBatchFetcher(key: LanguageRegistry.Language): ProductBatchHandler =
            ProductBatchHandler(key)
    }

    /**
     * Created once, so every load call goes through the same fetcher and its batching.
     */
    private val fetcher = ProductFetcher()
    override suspend fun load(key: ProductKey, eTag: String?) =
        run {
            Logger.debug(ProductLogTags.getRepositoryTag(), "Request Product: $key")
            // A null eTag becomes an empty ETag, so the fetcher always gets a non-null value.
            fetcher.request(key, eTag.eTagOrEmpty())
        }

    override suspend fun clear() {}
}
