package com.norverex.android.gui.leaderboards.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/leaderboards/activity/ActivityLeaderboardDrillDown.kt
 * (a leaderboard, P13): only what the home tab and the link router call, under the real file's extras;
 * not in the manifest. The commit that brings the real file in deletes this one.
 */
class ActivityLeaderboardDrillDown : AppCompatActivity() {
    companion object {
        fun start(context: Context, groupId: Long?, timeWindowSelection: TimeWindowSelection, leaderboardType: LeaderboardType,
                  tipDirection: TipDirection?, leaderboardName: String, leaderboardSubtitle: String) {
            context.startActivity(Intent(context, ActivityLeaderboardDrillDown::class.java).putExtras(bundleOf(
                "groupId" to groupId, "timeWindowSelection" to timeWindowSelection, "leaderboardType" to leaderboardType,
                "tipDirection" to tipDirection, "leaderboardName" to leaderboardName, "leaderboardSubtitle" to leaderboardSubtitle)))
        }
    }
}
