/*
 * Table row wrapping a ProductViewState with an analytics context; view type defaults to the
 * TABLE_PRODUCT ordinal.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import com.norverex.android.ui.pages.ProductViewState

data class ProductTableDisplayItem(
    val productViewState: ProductViewState,
    val analyticsContext: String?,
    override val id: Long,
    override val viewType: Int = ItemType.TABLE_PRODUCT.ordinal,
) : IdentifiedItem
