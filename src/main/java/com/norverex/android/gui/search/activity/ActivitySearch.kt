package com.norverex.android.gui.search.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder of pending/.../gui/search/activity/ActivitySearch.kt (the search screen, a
 * P15 job not yet built; its fragment and adapters wait, and it opens chats in ActivityMain, which
 * opens the chat list): the member the chat list's search action calls, with the real file's
 * intent; deleted when the real file comes in.
 */
class ActivitySearch : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startWithQuery(context: Context, searchQuery: String = "") {
            val intent = Intent(context, ActivitySearch::class.java)
            intent.putExtra("DISCOVERY_SEARCH_QUERY", searchQuery)
            context.startActivity(intent)
        }
    }
}
