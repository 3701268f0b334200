/*
 * Loading placeholder for small horizontal products; id defaults to -1, and data-class equality
 * also compares the load-more callback.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class ProductSmallHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1,
    override val viewType: Int = ItemType.LOADING_SMALL_HORIZONTAL_PRODUCT.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
