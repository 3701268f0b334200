/*
 * Stands for a loading placeholder in a medium horizontal group list and carries a load-more
 * callback.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

data class GroupMediumHorizontalLoadingDisplayItem(
    val loadMoreCallback: () -> Unit,
    override val id: Long = -1,
    override val viewType: Int = ItemType.LOADING_MEDIUM_HORIZONTAL_GROUP.ordinal,
) : IdentifiedItem, IdentifiedItem.Empty
