package com.norverex.android.base.model

import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.ActivityState

/***
 * All the information about a group required to display discovery information.
 */
data class DiscoverableGroup (
    val id: Long,
    val title: String,
    val subtitle: String,
    val memberCount: Int,
    val isPremium: Boolean,
    val isPeekable: Boolean,
    val iconInfo: ContactableAvatar?,
    val audioActivity: ActivityState = ActivityState.DISABLED,
    val verificationTier: Group.VerificationTier = Group.VerificationTier.NONE,
) : DiscoverableItem
