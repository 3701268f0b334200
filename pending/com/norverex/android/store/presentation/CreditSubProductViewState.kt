package com.norverex.android.store.presentation

data class CreditSubProductViewState(
    private val iconUrl: String? = null,
    override val name: String,
    private val price: String,
) : RecipientDetails {
    override fun getCode(): String? = iconUrl

    /**
     * The formatted price string is what callers see as the description.
     */
    override fun getDescription(): String = price

    override fun getCredits(): Long? = productId

    private var productId: Long? = null
}
