/*
 * Runs a scheduled group-event reminder. On Android 11 and older it first promotes itself to a
 * foreground worker. It then decodes the GroupEventReminder from its input data, may schedule a
 * further reminder, and shows the event notification.
 */
package com.norverex.android.notification.workers

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.norverex.android.notification.GroupEventNotificationScheduler
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.util.DeepLinkRouter
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import kotlinx.coroutines.coroutineScope

class GroupEventNotificationWorker(
    private val context: Context,
    private val parameters: WorkerParameters,
    private val notificationScheduler: GroupEventNotificationScheduler,
    private val wolfUrl: DeepLinkRouter,
    private val androidNotificationHelper: NotificationHelper
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = coroutineScope {
        // On API 30 and below the worker runs in the foreground first. If that is refused with
        // IllegalStateException, the error is logged and handed to the throwable handler, and the
        // work fails without notifying.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            try {
                val foregroundInfo = getForegroundInfo()
                setForeground(foregroundInfo)
            } catch (ex: IllegalStateException) {
                Logger.error(
                    "PurgeMessageWorker",
                    "App not able to run in foreground at this point",
                    ex
                )
                Callbacks.throwableHandler(ex)
                return@coroutineScope Result.failure()
            }
        }

        // A missing or unparsable "event" input ends the work with failure.
        parameters.inputData.getString("event")
            ?.let { GroupEventReminder.fromJson(it) }
            ?.let { event ->
                if (event.event.minutesToStart() > 0L && event.event.uniqueWorkName() != parameters.inputData.getString("uniqueworkname")) {
                    notificationScheduler.scheduleReminder(event)
                }

                androidNotificationHelper.showEventNotification(event.event, event.groupName, wolfUrl)
            }
            ?: return@coroutineScope Result.failure()

        return@coroutineScope Result.success()
    }

    /**
     * Pairs the service notification with a fixed id for foreground execution.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = ForegroundInfo(
        -1999995999,
        androidNotificationHelper.buildServiceNotification()
    )

    companion object
}
