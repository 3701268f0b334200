package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import com.norverex.android.ui.pages.UserElementViewState

/** User that fits in one medium horizontal row. */
data class UserMediumHorizontalDisplayItem(
    val viewState: UserElementViewState,
    val analyticsContext: String?
) : IdentifiedItem {
    /**
     * Id comes from the view state, so items for one user share it.
     */
    override val id = viewState.id
    override val viewType = ItemType.MEDIUM_HORIZONTAL_USER.ordinal
}
