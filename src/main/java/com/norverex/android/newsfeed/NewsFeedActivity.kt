package com.norverex.android.newsfeed

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Temporary placeholder of pending/.../newsfeed/NewsFeedActivity.kt (the news feed screen; cycle with
 * ActivityMain through the link routers; its feed view model and repository are not built): the
 * member ActivityMain calls, with the real file's intent; deleted when the real file comes in.
 */
class NewsFeedActivity : ComponentActivity() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, notificationId: Long = -1) {
            val intent = Intent(context, NewsFeedActivity::class.java).apply {
                if (notificationId > 0) {
                    putExtra("NOTIFICATION_ID", notificationId)
                }
            }
            context.startActivity(intent)
        }
    }
}
