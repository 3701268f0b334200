package com.norverex.android.group.grouprole

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher

/**
 * Temporary placeholder (GUIDE §3) of pending/.../group/grouprole/ActivitySubscriberRoleSummary.kt, one subscriber's
 * role summary (its screen, SubscriberViewRoleContent, and the view model calls it makes are still pending): only the
 * launch the personal tab's channel-roles section makes, under the real file's extras; not in the manifest. The commit
 * that brings the real file in deletes this one.
 */
class ActivitySubscriberRoleSummary : ComponentActivity() {
    companion object Launcher {
        fun launch(context: Context, launcher: ActivityResultLauncher<Intent>, subscriberId: Long, roleId: Int) {
            launcher.launch(Intent(context, ActivitySubscriberRoleSummary::class.java)
                .putExtra("SUBSCRIBER_ID", subscriberId).putExtra("ROLE_ID", roleId))
        }
    }
}
