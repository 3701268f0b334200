/*
 * Loading placeholder for large horizontal live event rows, holding the callback that asks for
 * more items.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class LiveEventLargeHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1,
    override val viewType: Int = ItemType.LOADING_LARGE_HORIZONTAL_LIVE_EVENT.ordinal
) : IdentifiedItem, IdentifiedItem.Empty
