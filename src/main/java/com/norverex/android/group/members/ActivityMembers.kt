package com.norverex.android.group.members

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Temporary placeholder of pending/.../group/members/ActivityMembers.kt (a group's member list, P13):
 * the opener the chat screen's menu calls, under the real file's name; not in the manifest. Deleted
 * when the real file comes in.
 */
class ActivityMembers : ComponentActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity, groupId: Long) {
            activity.startActivity(Intent(activity, ActivityMembers::class.java).putExtra("GROUP_ID", groupId))
        }
    }
}
