package com.norverex.android.gui.group.event.lineup.personal

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/group/event/lineup/personal/ActivityPersonalLineup.kt
 * (the user's event lineup, P13): only the intent the home tab's menu makes; not in the manifest. The
 * commit that brings the real file in deletes this one.
 */
class ActivityPersonalLineup : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, ActivityPersonalLineup::class.java)
    }
}
