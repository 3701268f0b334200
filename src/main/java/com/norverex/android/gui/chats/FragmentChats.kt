package com.norverex.android.gui.chats

import com.norverex.android.gui.fragment.base.BaseFragment

/**
 * Temporary placeholder of pending/.../gui/chats/FragmentChats.kt (the recent chats tab; cycle with
 * ActivityMain, which shows it and which it opens chats in): the members ActivityMain's tabs use;
 * deleted when the real file comes in (P15).
 */
class FragmentChats : BaseFragment() {
    override fun getKey(): String = "FragmentChats"
}
