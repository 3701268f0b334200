package com.norverex.android.gui.chat.edithistory

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norverex.android.base.model.ContactableIdentifier

/**
 * Temporary placeholder of pending/.../gui/chat/edithistory/EditHistoryDialogFragment.kt (a message's
 * edit history, opened from the message action sheet): the tag the chat screen looks it up by, and the
 * opener and parameters the action sheet calls, under the real file's names; an empty dialog.
 * Deleted when the real file comes in.
 */
class EditHistoryDialogFragment : DialogFragment() {

    data class ShowEditHistoryParams(
        val contactable: ContactableIdentifier,
        val serverTimestamp: Long,
        val actionsPermitted: Boolean,
    )

    companion object {
        @JvmField
        val TAG: String = EditHistoryDialogFragment::class.java.simpleName

        fun show(fragmentManager: FragmentManager, params: ShowEditHistoryParams) {
            EditHistoryDialogFragment().show(fragmentManager, TAG)
        }
    }
}
