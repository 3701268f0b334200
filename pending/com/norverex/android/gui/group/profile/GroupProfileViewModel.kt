package com.norverex.android.gui.group.profile

import androidx.lifecycle.LiveData
import preload.GroupIdListener

interface GroupProfileViewModel :
    GroupProfileViewModel2 {
    /**
     * Every observable is LiveData<*>, so observers must cast the values they receive.
     */
    fun observeId(): LiveData<*>
    fun observeTitle(): LiveData<*>
    fun observeBanner(): LiveData<*>
    fun observeDescription(): LiveData<*>
    fun observeRules(): LiveData<*>
    fun observeEvents(): LiveData<*>
    fun observeAdmins(): LiveData<*>
    fun observeChannels(): LiveData<*>
    fun observeMemberCount(): LiveData<*>
    fun observeInvites(): LiveData<*>
    fun observeAvatar(): LiveData<*>
    fun observeMuted(): LiveData<*>
    fun observeGroupName(): LiveData<*>
    fun observeLoading(): LiveData<*>
    fun observeError(): LiveData<*>
    fun observeJoinError(): LiveData<*>
    fun observeLeaveDialog(): LiveData<*>
    fun observeNavigation(): LiveData<*>
    fun onBackPressed()
    fun onRefresh()
    fun onShareClicked()
    fun onJoinClicked()
    fun onLeaveConfirmed()

    /**
     * Preload listeners are a vararg, so callers may pass none.
     */
    fun loadGroup(
        groupId: Long,
        vararg preload: GroupIdListener
    )

    /**
     * Takes a group name instead of an id. The preload listeners work the same way as in
     * loadGroup.
     */
    fun loadGroupByName(
        groupName: String,
        vararg preload: GroupIdListener
    )

    fun onDestroy()

    fun onResume()
}
