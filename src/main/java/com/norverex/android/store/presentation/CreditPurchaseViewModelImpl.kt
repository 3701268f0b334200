package com.norverex.android.store.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.norverex.android.gui.fragment.creditpurchase.CreditPurchaseViewModel
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * Temporary placeholder of pending/.../store/presentation/CreditPurchaseViewModelImpl.kt (the credit
 * purchase; its recipient search and credit repositories are not built): the type the main screen
 * binds to billing, which asks for nothing and credits nothing; deleted when the real file comes in
 * (P14).
 */
class CreditPurchaseViewModelImpl : ViewModel(), CreditPurchaseViewModel {
    override fun onRetry() {}
    override fun onPurchasesUpdated(purchasesList: List<Purchase>) {}
    override fun onSkuDetails(productDetailsMap: Map<String, ProductDetails>) {}
    override fun onPricesLoaded(prices: Map<String, String>) {}
    override fun onPendingPurchases(purchasesList: List<Purchase>) {}
    override fun verificationRequests(): LiveData<List<Purchase>> = MutableLiveData()
    override fun retryRequests(): LiveData<UnitEvent> = MutableLiveData()
    override fun billingResults(): LiveData<BillingFlowParams> = MutableLiveData()
    override fun skuRequests(): LiveData<List<String>> = MutableLiveData()
    override fun connectedEvents(): LiveData<UnitEvent> = MutableLiveData()
}
