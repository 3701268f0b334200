package com.norverex.android.audiostageadminpanel.ui

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Temporary placeholder of pending/com/norverex/android/audiostageadminpanel/ui/StageAdminActivity.kt
 * (GUIDE §3): only `launch`, which the stage's core calls for its staff, while the admin panel's knot
 * (its screen, view model and navigation) is open. The commit that brings the real activity in deletes it.
 */
class StageAdminActivity : ComponentActivity() {
    companion object Launcher {
        fun launch(context: Context, groupId: Long) {
            context.startActivity(Intent(context, StageAdminActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("GroupId", groupId))
        }
    }
}
