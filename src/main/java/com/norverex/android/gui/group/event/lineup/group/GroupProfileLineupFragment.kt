package com.norverex.android.gui.group.event.lineup.group

import androidx.fragment.app.Fragment

/**
 * Temporary placeholder (GUIDE §3) of pending/.../GroupProfileLineupFragment.kt, the group profile's
 * lineup tab (cycle: its event screens open ProfileNavigator, which opens ActivityGroupProfile, which
 * shows the tab): only what the built profile screen calls. The commit that brings the real file in
 * deletes this one.
 */
class GroupProfileLineupFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(groupId: Long) = GroupProfileLineupFragment()
    }
}
