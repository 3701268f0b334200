package com.norverex.android.gui.contacts

import androidx.fragment.app.DialogFragment
import com.norverex.android.gui.fragment.base.BaseFragment

/**
 * Temporary placeholder of pending/.../gui/contacts/FragmentContacts.kt (the contacts tab; cycle with
 * ActivityMain, which shows it and which it opens chats in): the members ActivityMain uses; deleted
 * when the real file comes in (P15).
 */
class FragmentContacts : BaseFragment() {
    override fun getKey(): String = "FragmentContacts"

    /** Dismisses the dialogs this list opened, so they do not stay over a chat. */
    fun dismissDialogs() {
        childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
    }
}
