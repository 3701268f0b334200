/*
 * Extends the chats display contract with the groups screen's create action, a leave event, a
 * nullable subtitle and a loading flag that callers can write.
 */
package com.norverex.android.gui.groups

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.gui.chatsdisplay.ChatsDisplayContract
import com.norverex.android.gui.util.mvvm.SingleEvent

interface GroupsViewModelContract:ChatsDisplayContract {
    fun onCreateClick()
    val leaveClick: LiveData<SingleEvent<LeaveClick>>

    val subtitle: LiveData<String?>

    val inProgress: MutableLiveData<Boolean>

    /**
     * lastMember means the group count is exactly 1.
     */
    data class LeaveClick(val id: Long, val name:String?, val lastMember:Boolean, val myGroup:Boolean)
}
