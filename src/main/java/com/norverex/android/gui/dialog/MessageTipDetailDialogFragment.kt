package com.norverex.android.gui.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.norverex.android.gui.tipping.TipStartParams

/**
 * Temporary placeholder of pending/.../gui/dialog/MessageTipDetailDialogFragment.kt (a message's
 * tipping sheet; the tipping widgets are pending): the members the chat screen uses, under the real
 * file's names (its tag a field); an empty dialog. Deleted when the real file comes in.
 */
class MessageTipDetailDialogFragment : DialogFragment() {
    companion object {
        @JvmField
        val TAG: String = MessageTipDetailDialogFragment::class.java.simpleName

        @JvmStatic
        fun show(fragmentManager: FragmentManager, target: Fragment?, startParams: TipStartParams) {
            MessageTipDetailDialogFragment().show(fragmentManager, TAG)
        }
    }
}
