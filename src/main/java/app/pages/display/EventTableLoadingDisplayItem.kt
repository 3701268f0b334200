/*
 * Loading placeholder for table event rows; id defaults to -1 and viewType to the
 * LOADING_TABLE_EVENT ordinal.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class EventTableLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1,
    override val viewType: Int = ItemType.LOADING_TABLE_EVENT.ordinal
) : IdentifiedItem, IdentifiedItem.Empty
