/*
 * Describes a purchase confirmation state. Only isLoading and title are required, and the text,
 * image, wear id and result codes default to null.
 */
package com.norverex.android.store.presentation

data class PurchaseConfirmationViewState (
    val isLoading: Boolean,
    val title: String,
    val message: String? = null,
    val message2: String? = null,
    val name: String? = null,
    val imageUrl: String? = null,
    val ok: String? = null,
    val wearNowId: Int? = null,
    val code: Int? = null,
    val subCode: Int? = null
)
