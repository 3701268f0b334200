package com.norverex.android.gui.group.profile

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Temporary placeholder of pending/.../JoinGroupViewModelImpl.kt (the group-join view model waits
 * for P13's profile pieces), for the sign-in screen's back press; deleted when the real file comes in.
 */
class JoinGroupViewModelImpl {
    companion object {
        private const val AUTO_JOIN_GROUP_ID_KEY = "AUTO_JOIN_GROUP_ID"
        private const val AUTO_JOIN_GROUP_NAME_KEY = "AUTO_JOIN_GROUP_NAME"

        @JvmStatic
        fun clearAutoJoinPreferences(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(AUTO_JOIN_GROUP_ID_KEY)
                .remove(AUTO_JOIN_GROUP_NAME_KEY)
                .apply()
        }
    }
}
