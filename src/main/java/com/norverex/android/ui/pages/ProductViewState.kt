/*
 * Immutable UI state for one product, with promotion text absent and availability true by default.
 */
package com.norverex.android.ui.pages

data class ProductViewState(
    val id : Int,
    val name : String,
    val imageUrl : String,
    val credits : Long,
    val reputationLevel : Int,
    val promotionText : String? = null,
    val isAvailable : Boolean = true,
)
