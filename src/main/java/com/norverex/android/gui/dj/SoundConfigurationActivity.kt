package com.norverex.android.gui.dj

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Temporary placeholder of pending/com/norverex/android/gui/dj/SoundConfigurationActivity.kt (GUIDE §3): only `start`,
 * which the audio stage settings page calls; the real screen waits for the DJ screens' missing
 * Compose and view-model classes. The commit that brings the real activity in deletes it.
 */
class SoundConfigurationActivity : ComponentActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SoundConfigurationActivity::class.java))
        }
    }
}
