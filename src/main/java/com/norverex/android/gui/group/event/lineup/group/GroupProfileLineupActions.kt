/*
 * Adds a click action and observable profile permissions to the event list and group id contracts
 * of the group lineup screen.
 */
package com.norverex.android.gui.group.event.lineup.group

import androidx.lifecycle.LiveData
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.gui.group.event.lineup.EventListViewModel
import preload.GroupIdListener

interface GroupProfileLineupActions : EventListViewModel, GroupIdListener {
    fun onEventClicked()
    fun getProfile(): LiveData<GroupMessagePermissions>
}
