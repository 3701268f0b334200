/*
 * Placeholder entry for a horizontal group list that carries the callback used to request more
 * items.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

/**
 * The id defaults to -1, and data-class equality also compares the callback.
 */
data class GroupLargeHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1L,
    override val viewType: Int = ItemType.LOADING_LARGE_HORIZONTAL_GROUP.ordinal
) : IdentifiedItem, IdentifiedItem.Empty
