package com.norverex.android.gui.chat.edithistory

import androidx.fragment.app.DialogFragment

/**
 * Temporary placeholder of pending/.../gui/chat/edithistory/EditHistoryDialogFragment.kt (a message's
 * edit history, opened from the message action sheet, itself a placeholder): the tag the chat screen
 * looks it up by. Deleted when the real file comes in.
 */
class EditHistoryDialogFragment : DialogFragment() {
    companion object {
        @JvmField
        val TAG: String = EditHistoryDialogFragment::class.java.simpleName
    }
}
