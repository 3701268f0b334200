package com.norverex.android.gui.group.change

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../ActivityGroupChange.kt (the group edit screen, whose
 * fragments wait for their view model, see the README): only what the built profile screen calls,
 * under the real file's name and extra. The commit that brings the real file in deletes this one.
 */
class ActivityGroupChange : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startWithGroupName(context: Context, groupName: String?) =
            context.startActivity(Intent(context, ActivityGroupChange::class.java).putExtra("groupName", groupName))

        @JvmStatic
        fun createIntent(context: Context?, groupId: Long): Intent =
            Intent(context, ActivityGroupChange::class.java).putExtra("CONTACTABLE_ID", groupId)
    }
}
