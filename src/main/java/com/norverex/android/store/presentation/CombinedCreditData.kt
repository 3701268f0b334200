/*
 * Bundles one credit product's identifiers, credit amount, display text, image and price with its
 * currency.
 */
package com.norverex.android.store.presentation

data class CombinedCreditData(
    val code: String,
    val credits: Long,
    val description: String,
    val imageUrl: String,
    val name: String,
    val productId: Int,
    val price: String,
    val currency: String
)
