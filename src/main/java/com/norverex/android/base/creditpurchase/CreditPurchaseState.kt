/*
 * Lists the states a stored credit purchase can be in, each paired with a readable label held
 * privately.
 */
package com.norverex.android.base.creditpurchase

enum class CreditPurchaseState(private val state: String) {
    PENDING_CONFIRMATION("Pending Confirmation"),
    PENDING_VERIFICATION("Pending Verification"),
    PENDING_CONSUME("Pending Consume"),
}
