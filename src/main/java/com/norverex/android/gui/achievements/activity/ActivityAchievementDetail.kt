package com.norverex.android.gui.achievements.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/achievements/activity/ActivityAchievementDetail.kt
 * (the achievement screen, P13): only what the link routers call, under the real file's extras; not in
 * the manifest. The commit that brings the real file in deletes this one.
 */
class ActivityAchievementDetail : AppCompatActivity() {
    companion object {
        fun show(context: Context, achievementId: Long, contactableId: Long, isGroup: Boolean) {
            if (achievementId <= 0 || contactableId <= 0) return
            context.startActivity(Intent(context, ActivityAchievementDetail::class.java)
                .putExtra("AchievementId", achievementId).putExtra("ContactableId", contactableId).putExtra("IsGroup", isGroup))
        }
    }
}
