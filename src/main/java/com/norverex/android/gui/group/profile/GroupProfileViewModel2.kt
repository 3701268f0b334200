/*
 * Declares the observable state of a group profile screen as LiveData, along with actions to load
 * a group by id, retry, and report an error message.
 */
package com.norverex.android.gui.group.profile

import androidx.lifecycle.LiveData

interface GroupProfileViewModel2 {
    data class ErrorDialogArgs(val titleResId: Int, val message: String)

    val loading: LiveData<Boolean>
    val becameMemberState: LiveData<Unit>
    val memberStatus: LiveData<MemberStatus?>
    val errorDialog: LiveData<ErrorDialogArgs?>
    val navigation: LiveData<GroupProfileViewModel.GroupNavigation?>

    fun loadGroup(groupId: Long)
    fun retry()
    fun onError(message: String)
}
