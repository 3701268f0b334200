/*
 * Defines the credit purchase operations callers use: local record storage keyed by product and
 * token, fetching credit bundles for a language, server verification of a purchase, and reading
 * back purchases that await verification or consumption. Every member suspends, so callers run
 * them from a coroutine.
 */
package com.norverex.android.base.creditpurchase

import com.android.billingclient.api.Purchase
import com.norverex.android.base.connection.request.CreditPurchaseVerificationRequestModel
import com.norverex.android.base.model.creditpurchase.CreditsBundle
import com.norverex.android.base.util.LanguageRegistry

interface CreditPurchaseRepository {
    suspend fun savePurchase(productId: String, purchaseToken: String, purchaseSignature: String, purchaseJson: String, state: CreditPurchaseState)
    suspend fun fetchCreditsBundles(language: LanguageRegistry.Language): List<CreditsBundle>
    suspend fun verifyPurchase(creditPurchaseReqModel: CreditPurchaseVerificationRequestModel): CreditPurchaseVerificationRequestModel
    suspend fun getPendingConsumePurchases(): List<Purchase>
    suspend fun consumePurchase(purchaseToken: String)
    suspend fun getPendingVerificationRequests(purchaseList: List<Purchase>): List<CreditPurchaseVerificationRequestModel>
    suspend fun insertPurchaseRecord(productId: String, price: Float, money: String, targetId: Long): Long
    suspend fun clearPurchases()
}
