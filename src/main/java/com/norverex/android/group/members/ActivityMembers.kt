package com.norverex.android.group.members

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../ActivityMembers.kt, a group's members screen (P13's members
 * part brings the real file in): only what the built group profile tab calls. The commit that brings the
 * real file in deletes this one.
 */
class ActivityMembers : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity, groupId: Long) {
            activity.startActivity(Intent(activity, ActivityMembers::class.java).putExtra("GROUP_ID", groupId))
        }
    }
}
