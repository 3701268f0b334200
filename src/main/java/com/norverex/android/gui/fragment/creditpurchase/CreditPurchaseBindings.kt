/*
 * Connects a billing lifecycle object to a credit purchase view model inside an activity, passing
 * billing connection, purchase, product and pending-purchase events to the view model and sending
 * its pending consumes back for verification before they are consumed. With fullFlow, prices,
 * errors, billing flow requests and bundle codes are also passed along; otherwise billing resumes
 * once on the first connection.
 */
package com.norverex.android.gui.fragment.creditpurchase

import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.launch

/**
 * Relies on the default fullFlow of false, so only the reduced flow is bound.
 */
fun ComponentActivity.bindCreditPurchase(
    mViewModel: CreditPurchaseViewModel,
    billingLifecycle: BillingLifecycle
) {
    observeBilling(mViewModel, billingLifecycle)
}

fun ComponentActivity.observeBilling(
    mViewModel: CreditPurchaseViewModel,
    billingLifecycle: BillingLifecycle,
    fullFlow: Boolean = false,
) {
    lifecycle.addObserver(billingLifecycle)
    // Billing events
    billingLifecycle.connectionEvents().observe(this, Observer { mViewModel.processPendingConsume() })
    billingLifecycle.purchaseEvents().observe(this, Observer { mViewModel.onPurchasesUpdated(it) })
    billingLifecycle.skuEvents().observe(this, Observer { mViewModel.onProductDetailsLoaded(it) })
    billingLifecycle.pendingPurchaseEvents().observe(this, Observer { purchaseList -> mViewModel.processPendingPurchases(purchaseList) })
    // View model events
    mViewModel.pendingConsumeEvent.observe(this, Observer { verifiedPurchaseList ->
        lifecycleScope.launch { mViewModel.consumePurchaseRefresh(billingLifecycle.verifyPurchases(verifiedPurchaseList)) }
    })
    if (fullFlow) {
        // The !! throws if a null price value is ever posted.
        billingLifecycle.skuPrices().observe(this, Observer { mViewModel.onPricesLoaded(it!!) })
        mViewModel.errorEvent.observe(this, Observer { billingLifecycle.reconnect() })
        mViewModel.billingFlowEvent.observe(this, Observer {
            billingLifecycle.handleBillingResult(this, it!!)
        })
        mViewModel.bundleCodesEvent.observe(this, Observer { list ->
            if (!list.isNullOrEmpty()) {
                billingLifecycle.queryProducts(list)
            } else {
                billingLifecycle.refreshProducts()
            }
        })
    } else {
        // Listen for the first connection only, resume billing, then stop observing.
        val connections = object : Observer<UnitEvent> {
            // This observer removes itself, so resumeBilling runs once per observeBilling call,
            // while the earlier connection observer keeps handling pending consumes on every
            // connection.
            override fun onChanged(t: UnitEvent) {
                billingLifecycle.resumeBilling()
                billingLifecycle.connectionEvents().removeObserver(this)
            }
        }
        billingLifecycle.connectionEvents().observe(this, connections)
        billingLifecycle.refreshProducts()
    }


}
