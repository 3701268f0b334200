/*
 * Immutable snapshot of one group's card data for a horizontal list, keyed by a numeric id rather
 * than an element id.
 */
package app.pages.display

import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.ActivityState
import com.norverex.android.gui.pages.nested.ItemType

/**
 * The default view type is the ordinal of the enum entry, so reordering the ItemType entries
 * changes this value.
 */
data class GroupLargeHorizontalDisplayItem(
    val groupId: Long,
    val iconInfo: ContactableAvatar?,
    val name: String,
    val description: String?,
    val members: Int,
    val premium: Boolean,
    val verification: Group.VerificationTier,
    val peekable: Boolean,
    val audioIndicatorState: ActivityState,
    val analyticsContext: String?,
    override val id: Long,
    override val viewType: Int = ItemType.LARGE_HORIZONTAL_GROUP.ordinal,
) : IdentifiedItem
