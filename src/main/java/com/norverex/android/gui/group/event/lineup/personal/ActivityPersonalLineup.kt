package com.norverex.android.gui.group.event.lineup.personal

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder of pending/.../gui/group/event/lineup/personal/ActivityPersonalLineup.kt (the
 * personal lineup; cycle with the Discover page container, which opens it from its menu): the member
 * the page container calls, under the real file's name; not in the manifest. Deleted when the real
 * screen (and its FragmentPersonalLineup) comes in.
 */
class ActivityPersonalLineup : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, ActivityPersonalLineup::class.java)
    }
}
