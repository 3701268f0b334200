package com.norverex.android.gui.activity.viewmodel

import androidx.lifecycle.LiveData

/**
 * What the bottom navigation reads and sets: the selected tab (0 home, 1 discover, 2 recent chats,
 * 3 groups, 4 contacts), whether the bar shows, and the home tab's badge count.
 */
interface MainViewModelState {
    fun getSelectedTab(): LiveData<Int>
    fun setSelectedTab(tab: Int)
    fun getSidebarVisible(): LiveData<Boolean>
    fun getNotificationCount(): LiveData<Int>
    fun start()
}
