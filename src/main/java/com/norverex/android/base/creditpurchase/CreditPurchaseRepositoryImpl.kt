/*
 * Implements the credit purchase repository by pairing a socket connection for server calls with a
 * DAO for local records. Each server call wraps a one-shot callback in suspendCoroutine: the
 * callback is added to pendingRequests, the request is sent with an ack that carries it, and
 * onResponse removes it and resumes the coroutine. Local calls go straight to the DAO on the
 * caller's thread, with no dispatcher switch. insertPurchaseRecord creates a PENDING_CONFIRMATION
 * record, savePurchase inserts billing data with a chosen state, and consumePurchase deletes by
 * token.
 */
package com.norverex.android.base.creditpurchase

import com.android.billingclient.api.Purchase
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.CreditsBundleAck
import com.norverex.android.base.connection.ack.GenericEmptyAck
import com.norverex.android.base.connection.request.CreditPurchaseVerificationRequestModel
import com.norverex.android.base.connection.request.RequestStoreProductCreditList
import com.norverex.android.base.connection.request.StoreAndroidTransactionRequest
import com.norverex.android.base.model.creditpurchase.CreditsBundle
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class CreditPurchaseRepositoryImpl(
    private val webSocketConnector: SocketConnection,
    private val creditPurchaseDatabase: CreditPurchaseDatabase,
) : CreditPurchaseRepository {

    /**
     * Keeps a reference to every callback whose response has not arrived yet; each is added just
     * before its send and removed first thing in onResponse.
     */
    private val pendingRequests = ArrayList<ResponseCallback<*, *>>()

    override suspend fun savePurchase(productId: String, purchaseToken: String, purchaseSignature: String, purchaseJson: String, state: CreditPurchaseState) {
        creditPurchaseDatabase.creditPurchaseDao()
            .insertPurchase(productId, purchaseToken, purchaseSignature, purchaseJson, state)
    }

    override suspend fun fetchCreditsBundles(language: LanguageRegistry.Language): List<CreditsBundle> {
        // A continuation may be resumed only once, and a second resume throws
        // IllegalStateException, so onResponse must fire at most once per request; if no response
        // arrives, the caller stays suspended, since no timeout is set here.
        return suspendCoroutine { continuation ->
            val respCallback = object :
                ResponseCallback<List<CreditsBundle>, RequestStoreProductCreditList> {
                override fun onResponse(response: ServerResponse<List<CreditsBundle>>, request: RequestStoreProductCreditList) {
                    pendingRequests.remove(this)

                    // Any failure, including success with null data, resolves to an empty list
                    // rather than an exception, so callers cannot tell an empty catalogue from a
                    // failed request.
                    if (response.isSuccess && response.data != null) {
                        continuation.resume(response.data!!)
                    }
                    else{
                        continuation.resume(emptyList())
                    }
                }
            }

            val request = RequestStoreProductCreditList(language)
            pendingRequests.add(respCallback)
            // The callback is tracked before send, so it is already in the list even if the
            // response arrives at once.
            webSocketConnector.send(request, CreditsBundleAck(request, respCallback))
        }
    }

    /**
     * On success this returns the same model it was given, so the result carries no server data;
     * on failure the caller gets an IllegalStateException whose message starts with the code, e.g.
     * code 400 and message x give "400 Failed to verify purchase x".
     */
    override suspend fun verifyPurchase(creditPurchaseReqModel: CreditPurchaseVerificationRequestModel): CreditPurchaseVerificationRequestModel {
        return suspendCoroutine { continuation ->
            val respCallback = object :
                ResponseCallback<Unit, StoreAndroidTransactionRequest> {
                override fun onResponse(response: ServerResponse<Unit>, request: StoreAndroidTransactionRequest) {
                    pendingRequests.remove(this)

                    // Success requires both isSuccess and a non-null data value; if either is
                    // missing, the failure branch runs.
                    if (response.isSuccess && response.data != null) {
                        continuation.resume(creditPurchaseReqModel)
                    }
                    else{
                        continuation.resumeWithException(IllegalStateException("${response.code} Failed to verify purchase ${response.message}"))
                    }
                }
            }

            val request = StoreAndroidTransactionRequest(creditPurchaseReqModel)
            pendingRequests.add(respCallback)
            webSocketConnector.send(request, GenericEmptyAck(request, respCallback))
        }
    }

    /**
     * Rebuilds billing Purchase objects from the JSON and signature saved with each
     * PENDING_CONSUME record; the Purchase constructor parses that JSON, so a record still holding
     * the default empty JSON makes it throw JSONException.
     */
    override suspend fun getPendingConsumePurchases(): List<Purchase> {
        return creditPurchaseDatabase.creditPurchaseDao().findAllByState(
            CreditPurchaseState.PENDING_CONSUME).map {
            Purchase(it.purchaseJson, it.purchaseSignature)
        }
    }

    /**
     * Consuming here only deletes the local record with this token; it makes no billing or server
     * call.
     */
    override suspend fun consumePurchase(purchaseToken: String) {
        return creditPurchaseDatabase.creditPurchaseDao().delete(purchaseToken)
    }

    /**
     * zip stops at the shorter list, so with three matching records and two purchases only two
     * models come back and the third record is left out; each stored price text is turned back
     * into a Float with toFloat, which throws NumberFormatException for non-numeric text.
     */
    override suspend fun getPendingVerificationRequests(purchaseList: List<Purchase>): List<CreditPurchaseVerificationRequestModel> {
        // Keeps each PENDING_VERIFICATION record whose productId equals the productId field in any
        // given purchase's originalJson; getString throws JSONException when that field is
        // missing.
        val pendingVerificationPurchases = creditPurchaseDatabase.creditPurchaseDao()
            .findByState(CreditPurchaseState.PENDING_VERIFICATION).filter { storedPurchase ->
                purchaseList.any { storedPurchase.productId == JSONObject(it.originalJson).getString("productId") }
            }

        // Stored records and purchases are paired by position
        return pendingVerificationPurchases.zip(purchaseList).map { (storedPurchase, purchase) ->
            CreditPurchaseVerificationRequestModel(
                Purchase(purchase.originalJson, purchase.signature),
                storedPurchase.price.toFloat(),
                storedPurchase.money,
                storedPurchase.targetId
            )
        }
    }

    /**
     * Creates a record with empty billing fields and the default PENDING_CONFIRMATION state,
     * returning the Long from the DAO insert. The price goes through Float.toString, e.g. 4.99f
     * becomes "4.99", which getPendingVerificationRequests later reads back with toFloat.
     */
    override suspend fun insertPurchaseRecord(
        productId: String,
        price: Float,
        money: String,
        targetId: Long
    ): Long {
        return creditPurchaseDatabase.creditPurchaseDao().insert(
            CreditPurchase(
                productId = productId,
                price = price.toString(),
                money = money,
                targetId = targetId
            )
        )
    }

    /**
     * Removes every stored record through the DAO's clear.
     */
    override suspend fun clearPurchases() {
        return creditPurchaseDatabase.creditPurchaseDao().clear()
    }
}
