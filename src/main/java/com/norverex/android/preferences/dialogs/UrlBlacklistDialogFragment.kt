package com.norverex.android.preferences.dialogs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Temporary placeholder of pending/com/norverex/android/preferences/dialogs/UrlBlacklistDialogFragment.kt
 * (GUIDE §3): only `showDialogIfAbsent`, which the debug settings page's blacklist row calls; it shows
 * nothing yet (the real dialog waits on its pending list and view model). The commit that brings the
 * real file in deletes it.
 */
class UrlBlacklistDialogFragment : DialogFragment() {
    fun showDialogIfAbsent(fragmentManager: FragmentManager) {
    }
}
