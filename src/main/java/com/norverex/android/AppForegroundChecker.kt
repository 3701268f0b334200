/*
 * Finds this process's pid among the running app processes and reports whether its importance is
 * foreground or higher. It returns false when the service, the list or the matching entry is
 * missing.
 */
package com.norverex.android

import android.app.ActivityManager
import android.content.Context
import android.os.Process

fun isAppInForeground(context: Context): Boolean {
    val runningAppProcessInfo = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }
    return runningAppProcessInfo?.let {
        it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } ?: false
}
