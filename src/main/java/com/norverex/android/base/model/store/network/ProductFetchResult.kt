/*
 * Models the outcome of a product fetch: either a Success holding per-entry status codes, or a
 * Failed with a code and optional sub-code.
 */
package com.norverex.android.base.model.store.network

import com.norverex.android.base.connection.ServerResponse

sealed interface ProductFetchResult {
    /**
     * Response holds only a status code and does not implement ProductFetchResult.
     */
    data class Response(val code: Int)

    data class Success(
        val productId: Int,
        val quantity: Int,
        val code: Int,
        val transactionId: Int,
        val totalCost: Long,
        val responses: LinkedHashMap<Long, Response>
    ) : ProductFetchResult {
        /**
         * Counted once at construction; for three entries of which two pass isSuccessCode,
         * successCount is 2 and hasSuccess is true.
         */
        val successCount = responses.count { ServerResponse.StatusCodes.isSuccessCode(it.value.code) }
        val hasSuccess = successCount > 0
    }

    data class Failed(val code: Int, val subCode: Int? = null) : ProductFetchResult
}
