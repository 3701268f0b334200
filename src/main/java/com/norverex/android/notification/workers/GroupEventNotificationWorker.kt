package com.norverex.android.notification.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Temporary placeholder of pending/com/norverex/android/notification/workers/GroupEventNotificationWorker.kt
 * (GUIDE §3), for the cycle it forms with GroupEventNotificationScheduler: only the class, which the
 * scheduler names. The real worker (NotificationHelper, DeepLinkRouter) replaces it; until then a
 * reminder's work fails.
 */
class GroupEventNotificationWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = Result.failure()
}
