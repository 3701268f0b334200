/*
 * Response to a store-credit spend, carrying the purchase id, the total cost and a list of result
 * codes.
 */
package com.norverex.android.base.store

import androidx.annotation.Keep

@Keep
data class StoreCreditSpendResponseNdo(
    val creditPurchaseId: Int,
    val totalCost: Long,
    val responseList: List<Response>
) {
    @Keep
    data class Response(
        val code: Int
    )
}
