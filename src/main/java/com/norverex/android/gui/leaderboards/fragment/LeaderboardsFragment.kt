package com.norverex.android.gui.leaderboards.fragment

import androidx.fragment.app.Fragment

/**
 * Temporary placeholder (GUIDE §3) of pending/.../LeaderboardsFragment.kt, the group profile's
 * leaderboards tab (cycle: its drill-down screens open ProfileNavigator, which opens
 * ActivityGroupProfile, which shows the tab): only what the built profile screen calls. The commit
 * that brings the real file in deletes this one.
 */
class LeaderboardsFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(groupId: Long) = LeaderboardsFragment()
    }
}
