package com.norverex.android.pages

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder of the navigation hub pending/com/norverex/android/pages/PageActivity.kt
 * (GUIDE §3, layers §3): only the member earlier parts call, while the navigation cycle is open. The
 * commit that brings the real screen in (P16) deletes it.
 */
class PageActivity : AppCompatActivity() {
    companion object {
        private const val PAGE_ACTIVITY_PAGE_NAME = "PageActivity.pageName"

        fun launch(context: Context, pageName: String) {
            context.startActivity(
                Intent(context, PageActivity::class.java)
                    .putExtra(PAGE_ACTIVITY_PAGE_NAME, pageName),
            )
        }
    }
}
