/*
 * Wraps a product's view state for a medium horizontal list, together with its analytics context
 * and a numeric id.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import com.norverex.android.ui.pages.ProductViewState

data class ProductMediumHorizontalDisplayItem(
    val productViewState: ProductViewState,
    val analyticsContext: String?,
    override val id: Long,
    override val viewType: Int = ItemType.MEDIUM_HORIZONTAL_PRODUCT.ordinal,
): IdentifiedItem
