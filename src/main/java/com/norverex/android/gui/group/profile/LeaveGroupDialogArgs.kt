/*
 * Carries the message as an Int, plus the group's id and name.
 */
package com.norverex.android.gui.group.profile

data class LeaveGroupDialogArgs(
    val message: Int,
    val groupID: Long,
    val groupName: String
)
