package com.norverex.android.gui.search.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/search/activity/ActivitySearch.kt (the search
 * screen; cycle: its SearchFragment opens ActivityMain, whose tabs open it): only what the built tabs
 * call, under the real file's name and extra; not in the manifest. The commit that brings the real
 * file in deletes this one.
 */
class ActivitySearch : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) = startWithQuery(context)

        @JvmStatic
        fun startWithQuery(context: Context, searchQuery: String = "") =
            context.startActivity(Intent(context, ActivitySearch::class.java).putExtra("DISCOVERY_SEARCH_QUERY", searchQuery))
    }
}
