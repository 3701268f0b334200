package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

/** Loading state of a user that fits in one medium horizontal row. */
data class UserMediumHorizontalLoadingDisplayItem(val loadMoreCallback: () -> Unit) : IdentifiedItem,
    IdentifiedItem.Empty {
    /**
     * Fixed id of -1, so every loading item has the same id.
     */
    override val id = -1L
    override val viewType = ItemType.LOADING_MEDIUM_HORIZONTAL_USER.ordinal
}
