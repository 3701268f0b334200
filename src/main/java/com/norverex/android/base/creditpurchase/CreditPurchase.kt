/*
 * Holds one stored credit purchase: the product, its price kept as text, the money and target id,
 * the billing token, JSON and signature, and its state.
 */
package com.norverex.android.base.creditpurchase

data class CreditPurchase(
    val productId: String,
    val price: String,
    val money: String,
    val targetId: Long,
    val purchaseToken: String = "",
    val purchaseJson: String = "",
    val purchaseSignature: String = "",
    val state: CreditPurchaseState = CreditPurchaseState.PENDING_CONFIRMATION,
)
