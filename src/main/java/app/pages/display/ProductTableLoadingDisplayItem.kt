/*
 * Loading placeholder for the product table holding loadMoreCallback; id defaults to -1, so
 * instances built with the default share it.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class ProductTableLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1L,
    override val viewType: Int = ItemType.LOADING_TABLE_PRODUCT.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
