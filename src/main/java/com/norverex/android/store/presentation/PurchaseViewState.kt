/*
 * Holds the immutable state of a purchase screen: placeholder texts, the chosen recipients, the
 * sub-product options with the selected index, quantity and stock limits, and availability flags.
 * Two computed properties look up the selected sub-product by index and return null whenever the
 * index falls outside the list. EMPTY is a starting state with nothing selected and purchase
 * unavailable.
 */
package com.norverex.android.store.presentation

import com.norverex.android.base.model.ContactableIdentifier

data class PurchaseViewState(
    val selectionRecipientPlaceholder: String,
    val selectedRecipients: List<ContactableIdentifier>,
    val selectSubProductPlaceholder: String,
    val selectedSubProductIdx: Int = -1,
    val subProductList: List<RecipientDetails>,
    val summaryPlaceholder: String,
    val quantity: Int,
    val maxQuantity: Int = 1,
    val stockQuantity: Int = Int.MAX_VALUE,
    val stockQuantityText: String? = null,
    val available: Boolean = true,
    val disablePurchaseButton: Boolean = false,
) {
    /**
     * The total price of the product, including sub product and selected recipients.
     *
     * E.g. 1 herring (product price), single (sub product) x 3 (no. recipients) = 3 herring.
     *
     * (Price of single herring) * quantity * (no. recipients)
     */
    val totalPrice: Long?
        get() {
            // Stays null unless the index is valid and the selected sub-product has credits. For
            // example, 2 recipients, quantity 3 and credits 5 give 30.
            var totalPrice: Long? = null
            subProductList
                .takeIf { list -> list.isNotEmpty() && selectedSubProductIdx in list.indices }
                ?.get(selectedSubProductIdx)
                ?.credits
                ?.let { credits -> totalPrice = (selectedRecipients.size * quantity) * credits }
            return totalPrice
        }

    /**
     * Uses the same index check as totalPrice, so the default index of -1 yields null.
     */
    val selectedSubProductName
        get(): String? = subProductList
            .takeIf { it.isNotEmpty() && selectedSubProductIdx in it.indices }
            ?.get(selectedSubProductIdx)
            ?.description

    companion object {
        val EMPTY = PurchaseViewState(
            selectionRecipientPlaceholder = "",
            selectedRecipients = listOf(),
            selectSubProductPlaceholder = "",
            selectedSubProductIdx = -1,
            subProductList = listOf(),
            summaryPlaceholder = "",
            quantity = 1,
            stockQuantityText = "",
            available = false,
        )
    }
}
