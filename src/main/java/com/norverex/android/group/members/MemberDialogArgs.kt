package com.norverex.android.group.members

/** A member picked in the members screen, with the group whose list it is: the activity opens the contact sheet on it. */
data class MemberDialogArgs(val memberId: Long, val groupId: Long)
