package com.norverex.android.gui.groups

import com.norverex.android.gui.fragment.base.BaseFragment

/**
 * Temporary placeholder of pending/.../gui/groups/FragmentGroups.kt (the groups tab; cycle with
 * ActivityMain, which shows it and which it opens chats in): the members ActivityMain's tabs use;
 * deleted when the real file comes in (P15).
 */
class FragmentGroups : BaseFragment() {
    override fun getKey() = "FragmentGroups"
}
