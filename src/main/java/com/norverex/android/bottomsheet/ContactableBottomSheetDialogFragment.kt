package com.norverex.android.bottomsheet

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norverex.android.base.model.ContactableIdentifier

/**
 * Temporary placeholder of pending/.../bottomsheet/ContactableBottomSheetDialogFragment.kt (a
 * chat's or contact's action sheet; its view model opens the chat list and chats in ActivityMain):
 * the member the chat list calls, with the real file's arguments; deleted when the real file comes
 * in.
 */
class ContactableBottomSheetDialogFragment : BottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            contactableIdentifier: ContactableIdentifier,
            location: String
        ) {
            val contactableBottomSheetDialogFragment = ContactableBottomSheetDialogFragment()
            contactableBottomSheetDialogFragment.arguments = Bundle().apply {
                putLong("id", contactableIdentifier.id)
                putBoolean("isGroup", contactableIdentifier.isGroup)
                putString("uiLocation", location)
            }
            contactableBottomSheetDialogFragment.show(fragmentManager, "ContactableBottomSheetDialogFragment")
        }
    }
}
