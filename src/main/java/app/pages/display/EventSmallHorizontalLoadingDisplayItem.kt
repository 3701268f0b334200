/*
 * Loading placeholder for small horizontal event rows that carries a callback for requesting more
 * items.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class EventSmallHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1,
    override val viewType: Int = ItemType.LOADING_SMALL_HORIZONTAL_EVENT.ordinal
) : IdentifiedItem, IdentifiedItem.Empty
