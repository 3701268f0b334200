/*
 * Loading placeholder for the group table holding loadMoreCallback; id defaults to -1 and it is
 * marked IdentifiedItem.Empty.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class GroupTableLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1L,
    override val viewType: Int = ItemType.LOADING_TABLE_GROUP.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
