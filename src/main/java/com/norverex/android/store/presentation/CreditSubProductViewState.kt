/*
 * Wraps an optional icon URL, a name and a price string as RecipientDetails, serving the icon as
 * code and the price as description.
 */
package com.norverex.android.store.presentation

data class CreditSubProductViewState(
    private val iconUrl: String? = null,
    override val name: String,
    private val price: String,
) : RecipientDetails {
    override val code: String? get() = iconUrl

    override val description: String get() = price

    override val credits: Long? get() = productId

    private var productId: Long? = null
}
