package com.norverex.android.firstgroup

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Temporary placeholder of pending/com/norverex/android/firstgroup/FirstGroupGuideActivity.kt
 * (GUIDE §3): only `start`, which the dialog queue's view model calls, while the cycle is open (the
 * guide's screen and view model → ActivityMain → its pages' dialog queue → that view model). The
 * commit that brings the real activity in deletes it.
 */
class FirstGroupGuideActivity : ComponentActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FirstGroupGuideActivity::class.java))
        }
    }
}
