/*
 * Carries one group's display fields for a small horizontal item; unlike the medium item it has no
 * peekable flag.
 */
package app.pages.display

import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.ActivityState
import com.norverex.android.gui.pages.nested.ItemType

/**
 * viewType defaults to the SMALL_HORIZONTAL_GROUP ordinal, so it shifts if ItemType entries are
 * reordered.
 */
data class GroupSmallHorizontalDisplayItem(
    val groupId: Long,
    val iconInfo: ContactableAvatar?,
    val name: String,
    val description: String?,
    val members: Int,
    val premium: Boolean,
    val verification: Group.VerificationTier,
    val audioIndicatorState: ActivityState,
    val analyticsContext: String?,
    override val id: Long,
    override val viewType: Int = ItemType.SMALL_HORIZONTAL_GROUP.ordinal,
) : IdentifiedItem
