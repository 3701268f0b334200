package com.norverex.android.gui.fragment.creditpurchase

import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * The credit purchase's side of the billing binding (CreditPurchaseBindings), under the names of its
 * implementation (store/presentation/CreditPurchaseViewModelImpl): what the store reports goes in through
 * the calls, and what the purchase needs from the store comes out as events.
 */
interface CreditPurchaseViewModel {
    val finishEvent: LiveData<UnitEvent>
    /** The store codes of the credit bundles, whose details the store is asked for. */
    val bundleCodesEvent: LiveData<List<String>>
    /** Purchases the server credited, which the store is then told are consumed. */
    val pendingConsumeEvent: LiveData<List<Purchase>>
    val billingFlowEvent: LiveData<BillingFlowParams>
    val errorEvent: LiveData<UnitEvent>
    fun onPurchasesUpdated(purchasesList: List<Purchase>)
    fun processPendingConsume()
    fun consumePurchaseRefresh(consumedPurchaseTokens: List<String>)
    fun processPendingPurchases(purchasesList: List<Purchase>)
    fun onProductDetailsLoaded(productDetailsMap: Map<String, ProductDetails>)

    /** The prices come with the product details (onProductDetailsLoaded): nothing more to do. */
    fun onPricesLoaded(prices: Map<String, String>) {}
}
