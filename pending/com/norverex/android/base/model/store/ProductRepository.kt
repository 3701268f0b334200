package com.norverex.android.base.model.store

import com.norverex.android.base.connection.ETag
import kotlinx.coroutines.flow.m0_2

/**
 * Products are looked up by ProductKey, so one id requested in two languages means two separate
 * lookups.
 */
interface ProductRepository {

    /**
     * Fetch a list of products from the server and store them in cache.
     */
    suspend fun fetchProducts(): Result<Unit>

    /**
     * Clear out the previously downloaded products, then issue a fresh one.
     */
    suspend fun refreshProducts(): Result<Unit>

    /**
     * Retrieve a Product by ID.
     */
    fun getProduct(
        productKey: ProductKey, eTag: ETag = ETag.EMPTY
    ): m0_2<MutableResult<Product?, ETag>>

    /**
     * Retrieve a profile for the given product.
     */
    fun getProductProfile(
        product: Product, eTag: ETag = ETag.EMPTY
    ): m0_2<MutableResult<ProductProfile, ETag>>
}
