/*
 * Request body pairing the products to buy with store credit with a list of ids.
 */
package com.norverex.android.base.store

import androidx.annotation.Keep

@Keep
data class StoreCreditSpendRequestNdo(
    val productList: List<Product>,
    val idList: List<Long>
) {
    /**
     * Both lists must hold 1 to 50 entries, so an empty or 51-item list throws
     * IllegalArgumentException when the object is built.
     */
    init {
        require(productList.size in 1..50) { "productList has ${productList.size} items" }
        require(idList.size in 1..50) { "idList has ${idList.size} items" }
    }
    /**
     * Quantity defaults to 1 when built from Kotlin.
     */
    @Keep
    data class Product(
        val id: Int,
        val quantity: Int = 1
    )
}
