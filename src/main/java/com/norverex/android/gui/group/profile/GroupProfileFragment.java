package com.norverex.android.gui.group.profile;

import androidx.fragment.app.Fragment;

/**
 * Temporary placeholder (GUIDE §3) of pending/.../GroupProfileFragment.java, the group profile's first
 * tab, pending (cycle: the tab opens ProfileNavigator, which opens ActivityGroupProfile, which shows
 * the tab): only what the built profile screen calls. The commit that brings the real file in deletes
 * this one.
 */
public class GroupProfileFragment extends Fragment {

    public static GroupProfileFragment newInstance(final long groupId) {
        return new GroupProfileFragment();
    }
}
