package com.norverex.android.gui.groups.repo

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.subscriptions.GroupListEntry

/**
 * A [GroupListEntry] paired with its [Group] profile, which may be missing.
 */
data class GroupEntryWithProfile(
    val entry: GroupListEntry,
    val profile: Group?
)
