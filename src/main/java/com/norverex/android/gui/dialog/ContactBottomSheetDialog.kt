package com.norverex.android.gui.dialog

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Temporary placeholder of pending/.../gui/dialog/ContactBottomSheetDialog.kt (a group member's
 * sheet, opened from the stage's slots): the opener the chat screen calls, under the real file's
 * name and arguments; an empty sheet. Deleted when the real file comes in.
 */
class ContactBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager, contactId: Long, isGroup: Boolean, group_id: Long) {
            ContactBottomSheetDialog().show(fragmentManager, ContactBottomSheetDialog::class.java.simpleName)
        }
    }
}
