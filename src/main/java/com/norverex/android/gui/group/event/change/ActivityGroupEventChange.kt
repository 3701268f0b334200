package com.norverex.android.gui.group.event.change

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/group/event/change/ActivityGroupEventChange.kt (an event's
 * create and edit screen, P13): only the intents its built callers make, under the real file's extras; not in the
 * manifest. The commit that brings the real file in deletes this one.
 */
class ActivityGroupEventChange : FragmentActivity() {
    companion object {
        fun createEventIntent(context: Context, groupEventId: Long, groupId: Long): Intent =
            Intent(context, ActivityGroupEventChange::class.java).putExtra("group_event_id", groupEventId).putExtra("group_id", groupId)
    }
}
