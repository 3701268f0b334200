package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType

/** Unsupported element. */
data class UnsupportedDisplayItem(
    override val id: Long = -1,
    override val viewType: Int = ItemType.UNSUPPORTED.ordinal
) : IdentifiedItem
