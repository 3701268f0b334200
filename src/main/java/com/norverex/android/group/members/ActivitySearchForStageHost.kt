package com.norverex.android.group.members

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../group/members/ActivitySearchForStageHost.kt (the search for an event's
 * host among the group's members, P13): only the intent its built caller, the event change form, makes, under the real
 * file's extra; not in the manifest. The commit that brings the real file in deletes this one.
 */
class ActivitySearchForStageHost : ComponentActivity() {
    companion object {
        fun createIntent(context: Context, groupId: Long): Intent =
            Intent(context, ActivitySearchForStageHost::class.java).putExtra("GROUP_ID", groupId)
    }
}
