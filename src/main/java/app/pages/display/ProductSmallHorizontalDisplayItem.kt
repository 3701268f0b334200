/*
 * Wraps one product's view state and optional analytics context as a small horizontal list item
 * with its own id.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import com.norverex.android.ui.pages.ProductViewState

data class ProductSmallHorizontalDisplayItem(
    val productViewState: ProductViewState,
    val analyticsContext: String?,
    override val id: Long,
    override val viewType: Int = ItemType.SMALL_HORIZONTAL_PRODUCT.ordinal,
) : IdentifiedItem
