package com.norverex.android.gui.userprofile

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../ActivityUserProfileNavHost.kt, P14's user profile
 * screen (its view models and navigation graph are P14's): only the intents that the built
 * ProfileNavigator makes, under the real file's names and extras; the screen itself is not in the
 * manifest yet. The commit that brings the real file in deletes this one.
 */
class ActivityUserProfileNavHost : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createProfileIntent(context: Context, userId: Long): Intent =
            Intent(context, ActivityUserProfileNavHost::class.java).putExtra("USER_ID", userId)

        @JvmStatic
        fun createShowCharmInventoryIntent(context: Context, userId: Long): Intent =
            createProfileIntent(context, userId).putExtra("SHOW_CHARM_INVENTORY", true)

        @JvmStatic
        fun createSelectCharmIntent(context: Context, userId: Long, selectCharmId: Int): Intent =
            createShowCharmInventoryIntent(context, userId).putExtra("SELECT_CHARM_ID", selectCharmId)
    }
}
