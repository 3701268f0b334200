package com.norverex.android.gui.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Temporary placeholder of pending/.../gui/dialog/MessageActionBottomSheet.kt (a message's action
 * sheet: reply, edit, edit history, tip, report; it waits on the tipping and edit history screens):
 * the opener the chat screen calls, under the real file's name and arguments; an empty sheet.
 * Deleted when the real file comes in.
 */
class MessageActionBottomSheet : BottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun openSheet(fm: FragmentManager, targetFragment: Fragment?, contactableId: Long, isGroup: Boolean, timestamp: Long, flightId: String?) {
            MessageActionBottomSheet().show(fm, "MessageActionBottomSheet")
        }
    }
}
