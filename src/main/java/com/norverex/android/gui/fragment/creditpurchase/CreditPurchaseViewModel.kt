package com.norverex.android.gui.fragment.creditpurchase

import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * The credit purchase's side of the billing binding (CreditPurchaseBindings): what the store reports
 * goes in through the on* calls, and what the purchase needs from the store comes out as requests.
 */
interface CreditPurchaseViewModel {
    fun onRetry()
    fun onPurchasesUpdated(purchasesList: List<Purchase>)
    fun onSkuDetails(productDetailsMap: Map<String, ProductDetails>)
    fun onPricesLoaded(prices: Map<String, String>)
    fun onPendingPurchases(purchasesList: List<Purchase>)

    /** Purchases the server credited, which the store is then told are consumed. */
    fun verificationRequests(): LiveData<List<Purchase>>
    fun retryRequests(): LiveData<UnitEvent>
    fun billingResults(): LiveData<BillingFlowParams>
    fun skuRequests(): LiveData<List<String>>
    fun connectedEvents(): LiveData<UnitEvent>
}
