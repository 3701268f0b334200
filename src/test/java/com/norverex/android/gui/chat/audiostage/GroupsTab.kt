/*
 * Opens a group's chat the way a user does on the main screen: it waits for the chats list
 * fragment, clicks the bottom bar's fourth child, finds the list under the fragment container,
 * waits until the group's row is bound and clicks it, then waits for a FragmentChat whose view
 * exists.
 */
package com.norverex.android.gui.chat.audiostage

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.norverex.android.R
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayAdapter
import com.norverex.connection.waitFor
import java.time.Duration

/** On the main screen, taps the Groups tab and the group's row (the main looper's clock moving by [step] while its row comes): its chat opens. */
internal fun openGroupChatFromTheGroupsTab(screen: ActivityMain, groupId: Long, step: Duration): FragmentChat {
    waitFor { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? FragmentChats }
    // Picks the tab by its position in the bottom bar (index 3), not by its label.
    screen.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(3).performClick()
    val list = waitFor { findList(screen.findViewById(R.id.fragmentContainer)) }
    // Items in the paged snapshot may be null; the row counts only once a view holder is bound at
    // its position, and until then the block gives null and waitFor keeps polling.
    waitFor(step) {
        (list.adapter as ChatDisplayAdapter).currentList?.snapshot()?.indexOfFirst { it?.id == groupId }?.takeIf { it >= 0 }
            ?.let { list.findViewHolderForAdapterPosition(it) }
    }.itemView.performClick()
    return waitFor { (screen.supportFragmentManager.fragments.firstOrNull { it is FragmentChat } as? FragmentChat)?.takeIf { it.view != null } }
}

/**
 * Searches depth-first, children in order, and returns the first RecyclerView found, or null if
 * there is none.
 */
private fun findList(view: View): RecyclerView? = view as? RecyclerView
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }
