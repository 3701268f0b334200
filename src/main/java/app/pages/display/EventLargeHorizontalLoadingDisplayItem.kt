/*
 * Loading placeholder for large horizontal events, holding the callback that asks for more.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class EventLargeHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,

    override val id: Long = -1,
    override val viewType: Int = ItemType.LOADING_LARGE_HORIZONTAL_EVENT.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
