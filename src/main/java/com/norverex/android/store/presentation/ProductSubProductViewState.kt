/*
 * Pairs a sub-product name with its credit cost as RecipientDetails.
 */
package com.norverex.android.store.presentation

data class ProductSubProductViewState(override val name: String, override val credits: Long) :
    RecipientDetails {
    /**
     * Declared outside the constructor, so code and description are left out of equals, hashCode
     * and copy.
     */
    override var code: String? = null
    override var description: String? = null
}
