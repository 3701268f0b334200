package com.norverex.android.gui.group.profile

import androidx.annotation.StringRes

/** What the group profile's events carry to its screen. */
object GroupProfileEvents {
    /** A message dialog: a title resource over a ready message. */
    data class MessageArgs(@StringRes val titleResId: Int, val message: String)
}
