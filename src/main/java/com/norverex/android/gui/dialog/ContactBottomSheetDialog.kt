package com.norverex.android.gui.dialog

import androidx.fragment.app.FragmentManager

/**
 * Temporary placeholder (GUIDE §3) of pending/.../ContactBottomSheetDialog.kt, the contact bottom sheet, pending
 * (its view model `SubscriberActionBottomSheetViewModelImpl` is another version, see the README): only what the built
 * members screen calls. The commit that brings the real file in deletes this one.
 */
class ContactBottomSheetDialog {
    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager, contactId: Long, isGroup: Boolean, group_id: Long) = Unit
    }
}
