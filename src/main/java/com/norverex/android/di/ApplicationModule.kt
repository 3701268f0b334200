package com.norverex.android.di

import android.content.Context

/**
 * Temporary placeholder of pending/com/norverex/android/di/ApplicationModule.kt (GUIDE §3): only the
 * member NorverexEnvironment calls, while the cycle ApplicationModule → NorverexApplication →
 * NorverexEnvironment → ApplicationModule is open. The commit that brings the real module in (P18)
 * deletes it.
 */
class ApplicationModule() {

    companion object {
        @JvmStatic
        fun deleteProfileDatabase(context: Context) {
            context.deleteDatabase("Profile.db")
        }
    }
}
