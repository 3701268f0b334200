/*
 * Plain data holder for one group's display fields, not a DisplayItem, so it has no view type or
 * section context.
 */
package app.pages.display

import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.ActivityState

/**
 * Nullable icon info, description and analytics context may be absent; members is a count.
 */
data class GroupDisplayItem(
    val groupId: Long,
    val iconInfo: ContactableAvatar?,
    val name: String,
    val description: String?,
    val members: Int,
    val premium: Boolean,
    val peekable: Boolean,
    val verification: Group.VerificationTier,
    val audioIndicatorState: ActivityState,
    val analyticsContext: String?
)
