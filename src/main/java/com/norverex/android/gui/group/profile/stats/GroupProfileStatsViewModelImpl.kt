package com.norverex.android.gui.group.profile.stats

import androidx.lifecycle.ViewModel
import preload.GroupIdListener

/**
 * Temporary placeholder (GUIDE §3) of pending/.../GroupProfileStatsViewModelImpl.kt, the stats tab's view
 * model, which the profile screen hands its group id (its interactors wait, see the README): it loads
 * nothing. The commit that brings the real file in deletes this one.
 */
class GroupProfileStatsViewModelImpl : ViewModel(), GroupIdListener {
    override fun setGroupId(groupId: Long) = Unit
}
