package com.norverex.android.gui.serverselection

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Temporary placeholder of pending/.../ServerSelectionDialog.kt (its `SettingsSheetBinding` and
 * minified dialog calls wait), for the sign-in screen's `showDialog`; deleted when the real file comes in.
 */
class ServerSelectionDialog : DialogFragment() {
    fun showDialog(fragmentManager: FragmentManager) {
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
            show(fragmentManager, DIALOG_TAG)
        }
    }

    companion object {
        const val DIALOG_TAG = "com.norverex.android.serverselection.dialog"
    }
}
