/*
 * Loading placeholder for a small horizontal group list that holds loadMoreCallback; id defaults
 * to -1, and data-class equality also compares the callback.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class GroupSmallHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1L,
    override val viewType: Int = ItemType.LOADING_SMALL_HORIZONTAL_GROUP.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
