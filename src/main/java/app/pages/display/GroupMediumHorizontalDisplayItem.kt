/*
 * Carries the fields needed to render one group as a medium horizontal list item, keyed by the id
 * it overrides.
 */
package app.pages.display

import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.ActivityState
import com.norverex.android.gui.pages.nested.ItemType

/**
 * The default viewType is an enum ordinal, so reordering ItemType changes this number.
 */
data class GroupMediumHorizontalDisplayItem(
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
    override val viewType: Int = ItemType.MEDIUM_HORIZONTAL_GROUP.ordinal,
) : IdentifiedItem
