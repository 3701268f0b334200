package com.norverex.android.base.model.store

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.model.repo.v2.ETagRepo
import kotlinx.coroutines.flow.StateFlow

/**
 * Products are looked up by ProductKey, so one id requested in two languages means two separate
 * lookups.
 */
interface ProductRepository {

    /**
     * Fetch a list of products from the server and store them in cache.
     */
    suspend fun fetchProducts()

    /**
     * Clear out the previously downloaded products, then issue a fresh one.
     */
    suspend fun refreshProducts()

    /**
     * Retrieve a Product by ID.
     */
    fun getProduct(
        productKey: ProductKey, eTag: ETag = ETag.getEmpty()
    ): StateFlow<ETagRepo.Result<ProductKey, Product>>

    /**
     * Retrieve a profile for the given product.
     */
    fun getProductProfile(
        product: Product, eTag: ETag = ETag.getEmpty()
    ): StateFlow<ETagRepo.Result<Product, ProductProfile>>
}
