/*
 * Loading placeholder for a medium horizontal product list that holds the callback requesting more
 * products and defaults its id to -1.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class ProductMediumHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1L,
    override val viewType: Int = ItemType.LOADING_MEDIUM_HORIZONTAL_PRODUCT.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
