/*
 * Holds the display data for one store product profile. Only id, name and imageUrl must be given,
 * and every other field has a default. The companion offers three shared placeholder states with
 * an empty name and image.
 */
package com.norverex.android.store.presentation

data class ProductProfileViewState (
    val id: Int,
    val name: String,
    val imageUrl: String,
    val heroImageUrl: String? = null,
    val isLimited: Boolean = false,
    val promoText: String? = null,
    val fromPrice: String? = null,
    val fromCredits: Long? = null,
    val webContent: String? = null,
    val imageList: List<String>? = null,
    val description: String? = null,
    val recipeId: Int? = null,
    val availableToPurchase: Boolean = true,
    val unavailableMessage: String? = null,
    val charmNotice: Boolean = false,
    val charmPreview: Boolean = false
) {
    companion object {
        // Placeholder states are told apart by their negative ids
        val EMPTY_PLACEHOLDER =
            ProductProfileViewState(-1, "", "")
        /**
         * Data class equality compares every field, so any state built with id -2 and two empty
         * strings equals this placeholder.
         */
        val LOADING_PLACEHOLDER =
            ProductProfileViewState(-2, "", "")
        val ERROR_PLACEHOLDER =
            ProductProfileViewState(-3, "", "")
    }
}
