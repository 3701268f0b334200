package com.norverex.android.gui.group.event.profile

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.norverex.android.base.groupevents.GroupEvent

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/group/event/profile/ActivityGroupEventProfile.kt
 * (an event's screen, P13): only the intents the link router and the lineups make, under the real file's extra; not in
 * the manifest. The commit that brings the real file in deletes this one.
 */
class ActivityGroupEventProfile : FragmentActivity() {
    companion object {
        fun createIntentForId(context: Context, eventId: Long): Intent =
            Intent(context, ActivityGroupEventProfile::class.java).putExtra("group_event", eventId)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        fun createIntent(context: Context, event: GroupEvent) = createIntentForId(context, event.id)
    }
}
