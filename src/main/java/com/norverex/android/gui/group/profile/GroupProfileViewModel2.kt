package com.norverex.android.gui.group.profile

/**
 * Temporary placeholder of pending/.../gui/group/profile/GroupProfileViewModel2.kt (another version
 * of the group profile's view model, whose MemberStatus and GroupNavigation are missing): the error
 * dialog's arguments, which the chat screen shows. Deleted when the real file comes in.
 */
interface GroupProfileViewModel2 {
    /**
     * Title is a string resource id; the message arrives as ready text.
     */
    data class ErrorDialogArgs(val titleResId: Int, val message: String)
}
