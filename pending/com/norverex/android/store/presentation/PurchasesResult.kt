package com.norverex.android.store.presentation

import com.android.billingclient.api.Purchase

/**
 * Result of a query for the user's purchases.
 * @param purchasedList - List of *completed* purchases
 * @param pendingList - List of purchases that are in the pending state
 */
internal data class PurchasesResult(val purchasedList: List<Purchase>, val pendingList: List<Purchase>)
