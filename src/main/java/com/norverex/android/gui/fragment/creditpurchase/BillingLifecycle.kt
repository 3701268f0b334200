package com.norverex.android.gui.fragment.creditpurchase

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.StandInPlayStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.common.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Play Billing for the credit store, following its owner's lifecycle: connected on create, ended on
 * destroy. The store here is the billing stand-in (stubs/billing, StandInPlayStore): it offers the
 * products put on sale in it and answers unpaid (a purchase stays pending) unless a test's own call paid.
 */
class BillingLifecycle private constructor(private val application: Application) :
    DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private val connections = MutableLiveData<UnitEvent>()
    private val purchases = Events<List<Purchase>>()
    private val pendingPurchases = Events<List<Purchase>>()
    private val products = MutableLiveData<Map<String, ProductDetails>>()
    private val prices = MutableLiveData<Map<String, String>?>()
    private var productIds: List<String> = emptyList()
    private var client: BillingClient? = null

    fun connectionEvents(): LiveData<UnitEvent> = connections
    fun purchaseEvents(): LiveData<List<Purchase>> = purchases
    fun pendingPurchaseEvents(): LiveData<List<Purchase>> = pendingPurchases
    fun skuEvents(): LiveData<Map<String, ProductDetails>> = products
    fun skuPrices(): LiveData<Map<String, String>?> = prices

    override fun onCreate(owner: LifecycleOwner) {
        if (client == null) {
            client = StandInPlayStore.client(this)
        }
        reconnect()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        client?.endConnection()
        client = null
    }

    /** Connects again when the client is not ready; a connection is reported as a connection event. */
    fun reconnect() {
        val billing = client ?: return
        if (!billing.isReady) billing.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        Logger.debug(TAG, "billing setup: ${result.responseCode}")
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            connections.postValue(UnitEvent())
        }
    }

    override fun onBillingServiceDisconnected() {
        Logger.debug(TAG, "billing service disconnected")
    }

    override fun onPurchasesUpdated(result: BillingResult, purchasesList: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
            purchases.postValue(purchasesList)
        }
    }

    /** Asks the store for the purchases the user made and has not consumed yet, paid or still pending. */
    fun resumeBilling() {
        val billing = client?.takeIf { it.isReady } ?: return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billing.queryPurchasesAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                pendingPurchases.postValue(list)
            }
        }
    }

    fun queryProducts(ids: List<String>) {
        productIds = ids
        refreshProducts()
    }

    /** Asks the store again for the details and prices of the products last asked for. */
    fun refreshProducts() {
        val billing = client?.takeIf { it.isReady } ?: return
        if (productIds.isEmpty()) return
        val params = QueryProductDetailsParams.newBuilder().setProductList(productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP).build()
        }).build()
        billing.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                products.postValue(details.associateBy { it.productId })
                prices.postValue(details.associate {
                    it.productId to (it.oneTimePurchaseOfferDetails?.formattedPrice ?: "")
                })
            }
        }
    }

    /** Opens the store's purchase flow. */
    fun handleBillingResult(activity: Activity, params: BillingFlowParams) {
        client?.takeIf { it.isReady }?.launchBillingFlow(activity, params)
    }

    /** Consumes each purchase the server credited, so it can be bought again; gives the tokens consumed. */
    suspend fun verifyPurchases(verified: List<Purchase>): List<String> {
        val billing = client?.takeIf { it.isReady } ?: return emptyList()
        return verified.filter { purchase ->
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            suspendCancellableCoroutine { continuation ->
                billing.consumeAsync(params) { result, _ ->
                    Logger.debug(TAG, "consumed ${purchase.orderId}: ${result.responseCode}")
                    continuation.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                }
            }
        }.map { it.purchaseToken }
    }

    /** Hands a value to the screens observing when it is set, not to one that observes later (this lifecycle is one a process). */
    private class Events<T> : MutableLiveData<T>() {
        private var sent = 0
        override fun setValue(value: T) { sent++; super.setValue(value) }
        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) =
            sent.let { since -> super.observe(owner) { if (sent > since) observer.onChanged(it) } }
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var instance: BillingLifecycle? = null

        @JvmStatic
        fun getInstance(application: Application): BillingLifecycle =
            instance ?: synchronized(this) { instance ?: BillingLifecycle(application).also { instance = it } }
    }
}
