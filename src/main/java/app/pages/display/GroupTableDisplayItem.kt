/*
 * Table row describing one group: avatar, name, description, member count, premium flag,
 * verification tier and audio activity state.
 */
package app.pages.display

import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.ActivityState
import com.norverex.android.gui.pages.nested.ItemType

/**
 * id is the IdentifiedItem key and is set apart from groupId; the default viewType follows
 * ItemType's declaration order through its ordinal.
 */
data class GroupTableDisplayItem(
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
    override val viewType: Int = ItemType.TABLE_GROUP.ordinal,
) : IdentifiedItem
