/*
 * Maps a page position to its fragment and to a fixed title string, with matching cases in both
 * functions.
 */
package com.norverex.android.gui.fragment

import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.contacts.FragmentContacts
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.groups.FragmentGroups
import com.norverex.android.gui.pages.FragmentPageContainer

object PageFactory {
    @JvmStatic
    fun createPage(position: Int): BaseFragment {
        // Positions 0 to 4 each build a new fragment; any other value, including negatives, falls
        // back to a new FragmentPageContainer, the same as position 1.
        return when (position) {
            0 -> HomeFragment.newInstance()
            1 -> FragmentPageContainer.newInstance()
            2 -> FragmentChats()
            3 -> FragmentGroups()
            4 -> FragmentContacts()
            else -> FragmentPageContainer.newInstance()
        }
    }

    @JvmStatic
    fun getPageTitle(position: Int): String {
        // Kept in step with createPage: the fallback title matches the fallback page.
        return when (position) {
            0 -> "FragmentHome"
            1 -> "FragmentPageContainer"
            2 -> "FragmentChats"
            3 -> "FragmentGroups"
            4 -> "FragmentContacts"
            else -> "FragmentPageContainer"
        }
    }
}
