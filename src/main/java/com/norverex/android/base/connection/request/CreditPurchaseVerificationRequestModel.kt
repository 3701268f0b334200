/*
 * Groups a billing-library Purchase with its cost, currency and target id as one value.
 */
package com.norverex.android.base.connection.request

import com.android.billingclient.api.Purchase

data class CreditPurchaseVerificationRequestModel(
        val purchase: Purchase,
        val cost: Float,
        val currency: String,
        val targetId: Long
)
