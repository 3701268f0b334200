package com.norverex.android.store.presentation

import com.android.billingclient.api.Purchase

/**
 * Result of a query for the user's purchases.
 * @param purchased - List of *completed* purchases
 * @param pending - List of purchases that are in the pending state
 */
internal data class PurchasesResult(val purchased: MutableList<Purchase>, val pending: MutableList<Purchase>)
