/*
 * Exposes store operations: product and profile flows and refreshes are delegated to two ETag
 * collators, while the stock lookup and the credit spend turn callback-based socket requests into
 * suspend calls. Each suspend call builds a request, creates a one-shot callback, adds it to the
 * shared pendingCallbacks list, then sends the request through the socket connection wrapped in a
 * response handler or ack. When the response arrives, the callback removes itself from the list
 * and resumes its coroutine with a result built from the server data. The list keeps a reference
 * to every callback that is still waiting for an answer.
 */
package com.norverex.android.base.model.store

import callback.ResponseCallback
import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.ModelResponseHandler
import com.norverex.android.base.connection.ack.StoreCreditSpendAck
import com.norverex.android.base.connection.request.ProductStockRequest
import com.norverex.android.base.connection.request.RequestStoreCreditSpend
import com.norverex.android.base.connection.request.batch.BatchResponseObject
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.ProductStock
import com.norverex.android.base.model.repo.v2.ETagRepoCollator
import com.norverex.android.base.model.store.network.ProductFetchResult
import com.norverex.android.base.store.StoreCreditSpendRequestNdo
import com.norverex.android.base.store.StoreCreditSpendResponseNdo
import com.norverex.connection.SocketConnection
import java.util.Collections
import java.util.LinkedHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Provides abilities to interact with the Store.
 *
 * @param webSocketConnector A connector to send and receive data from the server.
 */
class StoreRepository internal constructor(
    private val webSocketConnector: SocketConnection,
    private val productCollator: ETagRepoCollator<ProductKey, Product>,
    private val productProfileCollator: ETagRepoCollator<Product, ProductProfile>
): ProductRepository {
    /**
     * Holds each in-flight callback until its response arrives. Every callback removes itself
     * first thing in onResponse, so the list only grows while requests are unanswered.
     */
    private val pendingCallbacks: MutableList<ResponseCallback<*, *>> =
        Collections.synchronizedList(mutableListOf<ResponseCallback<*, *>>())

    /**
     * Refreshes the ProductKey-to-Product collator's repository, while refreshProducts below
     * refreshes the Product-to-ProductProfile collator.
     */
    override suspend fun fetchProducts() {
        productCollator.repo.refresh()
    }

    /**
     * Both getters hand the key and ETag straight to the matching collator and return its item
     * flow without suspending.
     */
    override fun getProduct(productKey: ProductKey, eTag: ETag) =
        productCollator.getItemFlow(productKey, eTag)

    override fun getProductProfile(product: Product, eTag: ETag) =
        productProfileCollator.getItemFlow(product, eTag)

    override suspend fun refreshProducts() {
        productProfileCollator.repo.refresh()
    }

    /**
     * Consult the server to fetch Product stock.
     */
    suspend fun fetchProductProfile(productId: Int): Int = suspendCoroutine { continuation ->
        val request = ProductStockRequest(productId)

        // A successful response with data resumes with the reported stock quantity; any other
        // response resumes with Int.MAX_VALUE, so this call returns a number rather than throwing
        // on a server-side failure.
        val callback = object : ResponseCallback<ProductStock, ProductStockRequest> {
            override fun onResponse(
                response: ServerResponse<ProductStock>,
                request: ProductStockRequest
            ) {
                pendingCallbacks.remove(this)
                if (response.isSuccess && response.data != null) {
                    continuation.resume(response.data.quantity)
                } else {
                    continuation.resume(Int.MAX_VALUE)
                }
            }
        }
        // The callback is added before the send so that even an immediate response finds an entry
        // to remove; if the order were reversed, a fast reply could run before the add and leave
        // the callback in the list for good.
        pendingCallbacks.add(callback)
        webSocketConnector.send(request, ModelResponseHandler(request, callback))
    }

    /**
     * Consult the server to spend a Product
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun spendCredits(
        id: Int,
        recipients: List<ContactableIdentifier>,
        quantity: Int
    ): ProductFetchResult =
        suspendCoroutine { continuation ->
            val request = RequestStoreCreditSpend(
                StoreCreditSpendRequestNdo(
                    productList = listOf(StoreCreditSpendRequestNdo.Product(id, quantity)),
                    idList = recipients.map { it.id }
                )
            )

            // suspendCoroutine allows a single resume, so a second onResponse call for the same request
            // would throw IllegalStateException.
            val callback = object : ResponseCallback<List<BatchResponseObject<StoreCreditSpendResponseNdo>>, RequestStoreCreditSpend> {
                override fun onResponse(
                    response: ServerResponse<List<BatchResponseObject<StoreCreditSpendResponseNdo>>>,
                    sentRequest: RequestStoreCreditSpend
                ) {
                    pendingCallbacks.remove(this)
                    val result =
                        if(response.isSuccess && response.data != null && (response.data as Collection<*>).isNotEmpty()) {
                            // Product id and quantity are read from the request captured by the
                            // closure, not from sentRequest; its productList always holds exactly
                            // the one entry built above, so first() cannot fail.
                            val product = request.data.productList.first()

                            // Only the first batch entry is read, and the isNotEmpty check above
                            // guarantees it exists; any later entries are ignored.
                            val innerResponse =
                                (response.data as List<BatchResponseObject<*>>).first()
                            // A batch entry without data becomes Failed with that entry's code
                            // only, without a subCode.
                            if (innerResponse.data != null) {
                                // The responses map pairs recipient ids with per-recipient codes
                                // by position, and zip stops at the shorter list; for example, ids
                                // [7, 9, 12] with two codes give {7: c1, 9: c2}. A repeated id
                                // keeps its later code, and LinkedHashMap preserves the
                                // recipients' order.
                                ProductFetchResult.Success(
                                    productId = product.id,
                                    quantity = product.quantity,
                                    code = innerResponse.code,
                                    transactionId = (innerResponse.data as StoreCreditSpendResponseNdo).creditPurchaseId,
                                    totalCost = (innerResponse.data as StoreCreditSpendResponseNdo).totalCost,
                                    responses = LinkedHashMap(request.data.idList.zip( // zip with request ids, so that we know the recipient_id we are talking about
                                        (innerResponse.data as StoreCreditSpendResponseNdo).responseList.map {
                                            ProductFetchResult.Response(it.code)
                                        }).toMap())
                                )
                            } else {
                                ProductFetchResult.Failed(innerResponse.code)
                            }
                        } else {
                            // Used when the response is unsuccessful, has null data or has an
                            // empty batch list, and keeps both the code and the subCode.
                            ProductFetchResult.Failed(response.code, response.subCode)
                        }
                    // The result is resumed exactly once per onResponse call, after the callback
                    // has left the list.
                    continuation.resume(result)
                }
            }

            pendingCallbacks.add(callback)
            webSocketConnector.send(request, StoreCreditSpendAck(request, callback))
        }
}
