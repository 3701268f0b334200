package com.norverex.android.service

import android.content.Context
import com.norverex.android.base.login.LoginController
import com.norverex.android.isAppInForeground
import com.norverex.core.controller.SingletonProvider

/** The app's state as its notifications read it: the signed-in user and whether the app is out of sight. */
object AppPreferences {
    @JvmStatic
    fun getUserId(context: Context): Long = SingletonProvider.get(LoginController::class.java).userId

    /** No screen of the app's process is in the foreground. */
    @JvmStatic
    fun isRunningInBackground(context: Context): Boolean = !isAppInForeground(context)
}
