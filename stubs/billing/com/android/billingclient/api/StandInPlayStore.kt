/*
 * Stand-in for the Play Store's billing service, which can't be had off a device (the served billing
 * client finds no store here). A process-wide store: the products put on sale in it (addProduct) with
 * their prices, and the purchases not yet consumed. It answers unpaid: a purchase flow ends with a
 * pending purchase (no payment taken), which the store keeps, unless a test's own call (pay) paid for the
 * next one, which then ends purchased under the token the test gave; only a test's own call (payPending)
 * lets the pending ones' payments go through. Kept in the billing client's package, where a product's
 * details are made from their JSON.
 */
package com.android.billingclient.api

import android.app.Activity
import org.json.JSONObject

object StandInPlayStore {
    private val products = mutableMapOf<String, String>()
    private val owned = mutableListOf<Purchase>()
    private var paidToken: String? = null
    private var orders = 0

    /** Puts a one-time product on sale at [priceMicros] in [currency]. */
    @Synchronized
    fun addProduct(productId: String, title: String, priceMicros: Long, currency: String) {
        products[productId] = JSONObject().put("productId", productId).put("type", BillingClient.ProductType.INAPP)
            .put("title", title).put("name", title).put("description", title)
            .put("oneTimePurchaseOfferDetails", JSONObject().put("priceAmountMicros", priceMicros).put("priceCurrencyCode", currency)
                .put("formattedPrice", "%s %.2f".format(currency, priceMicros / 1_000_000.0))).toString()
    }

    /** A test's own call: the next purchase flow is paid, under [purchaseToken]. */
    @Synchronized
    fun pay(purchaseToken: String) {
        paidToken = purchaseToken
    }

    /** A test's own call: the pending purchases' payments go through (each keeps its token); gives their tokens. */
    @Synchronized
    fun payPending(): List<String> = owned.filter { it.purchaseState == Purchase.PurchaseState.PENDING }.map { pending ->
        owned[owned.indexOf(pending)] = Purchase(JSONObject(pending.originalJson).put("purchaseState", 0).toString(), pending.signature)
        pending.purchaseToken
    }

    /** Ends the test's purchases: nothing paid, nothing owned. */
    @Synchronized
    fun reset() {
        paidToken = null
        owned.clear()
    }

    fun client(listener: PurchasesUpdatedListener): BillingClient = Client(listener)

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private class Client(private val listener: PurchasesUpdatedListener) : BillingClient() {
        private var connected = false

        override fun startConnection(listener: BillingClientStateListener) {
            connected = true
            listener.onBillingSetupFinished(result(BillingResponseCode.OK))
        }

        override fun endConnection() {
            connected = false
        }

        override fun isReady() = connected

        override fun getConnectionState() = if (connected) ConnectionState.CONNECTED else ConnectionState.CLOSED

        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
            val found = synchronized(StandInPlayStore) {
                params.zza().mapNotNull { products[(it as QueryProductDetailsParams.Product).zza()]?.let { json -> ProductDetails(json) } }
            }
            listener.onProductDetailsResponse(result(BillingResponseCode.OK), found)
        }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            val product = (params.zzh().firstOrNull() as BillingFlowParams.ProductDetailsParams?)?.zza()
            val purchase = synchronized(StandInPlayStore) {
                if (product == null || product.productId !in products) return result(BillingResponseCode.ITEM_UNAVAILABLE)
                val token = paidToken
                paidToken = null
                orders++
                Purchase(JSONObject().put("orderId", "GPA.$orders").put("packageName", activity.packageName)
                    .put("productId", product.productId).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", if (token != null) 0 else 4).put("purchaseToken", token ?: "unpaid-$orders")
                    .put("obfuscatedAccountId", params.zzc()).toString(), "stand-in").also { owned += it }
            }
            activity.runOnUiThread { listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase)) }
            return result(BillingResponseCode.OK)
        }

        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), synchronized(StandInPlayStore) { owned.toList() })
        }

        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
            val consumed = synchronized(StandInPlayStore) { owned.removeIf { it.purchaseToken == params.purchaseToken } }
            listener.onConsumeResponse(result(if (consumed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)
        }

        private fun unsupported(): Nothing = throw UnsupportedOperationException("not offered by the billing stand-in")
        override fun isFeatureSupported(feature: String) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unsupported()
        override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unsupported()
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unsupported()
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = unsupported()
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = unsupported()
        override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = unsupported()
        override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = unsupported()
        override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = unsupported()
        override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = unsupported()
        override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = unsupported()
        override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = unsupported()
        override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = unsupported()
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = unsupported()
    }
}
