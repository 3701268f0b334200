/*
 * Holds a load-more callback, with the id defaulting to -1 and the view type to an ItemType
 * ordinal.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

/**
 * Data class equality includes the callback, and lambdas compare by reference, so items with
 * different callbacks are never equal.
 */
data class EventMediumHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1L,
    override val viewType: Int = ItemType.LOADING_MEDIUM_HORIZONTAL_EVENT.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
