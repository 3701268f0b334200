package com.norverex.android.gui.group.profile.stats

import androidx.fragment.app.Fragment

/**
 * Temporary placeholder (GUIDE §3) of pending/.../GroupStatsFragment.kt, the group profile's stats tab
 * (cycle: its top members' adapter opens ProfileNavigator, which opens ActivityGroupProfile, which shows
 * the tab; its view model's interactors wait, see the README): only what the built profile screen
 * calls. The commit that brings the real file in deletes this one.
 */
class GroupStatsFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(groupId: Long) = GroupStatsFragment()
    }
}
