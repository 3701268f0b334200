package app.pages.display

import com.norverex.android.ui.pages.ProductViewState

/**
 * Data class containing data related to products
 *
 * @property product the products information as a viewstate
 * @property analyticsContext context to be sent with any analytics event
 */
data class ProductDisplayItem(
    val product: ProductViewState,
    val analyticsContext: String?
)
