/*
 * Declares storage operations for credit purchase records: inserting a full record or only billing
 * fields with a state, querying records by state, deleting by purchase token, and clearing all
 * records.
 */
package com.norverex.android.base.creditpurchase

interface CreditPurchaseDao {

    fun insert(creditPurchase: CreditPurchase): Long

    fun insertPurchase(
        productId: String,
        purchaseToken: String,
        purchaseSignature: String,
        purchaseJson: String,
        state: CreditPurchaseState,
    )

    fun findAllByState(state: CreditPurchaseState): List<CreditPurchase>

    fun findByState(state: CreditPurchaseState): List<CreditPurchase>

    fun delete(purchaseToken: String)

    fun clear()
}
