package com.norverex.android.gui.achievements.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/achievements/activity/ActivityAchievementsDirectory.kt
 * (the achievements list, P13): only what the home tab and the link routers call, under the real file's
 * extras; not in the manifest. The commit that brings the real file in deletes this one.
 */
class ActivityAchievementsDirectory : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun show(context: Context, contactableId: Long, isGroup: Boolean) {
            context.startActivity(Intent(context, ActivityAchievementsDirectory::class.java)
                .putExtra("ContactableId", contactableId).putExtra("IsGroup", isGroup))
        }
    }
}
