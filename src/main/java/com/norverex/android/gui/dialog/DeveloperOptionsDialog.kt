package com.norverex.android.gui.dialog

import androidx.fragment.app.DialogFragment

/**
 * Temporary placeholder of pending/.../DeveloperOptionsDialog.kt (its `CopyrightDialogFragment`
 * base waits), for the sign-in screen's About item; deleted when the real file comes in.
 */
class DeveloperOptionsDialog : DialogFragment()
