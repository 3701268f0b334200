/*
 * A WorkManager coroutine worker that logs and then purges the media metadata database before
 * returning success, with the whole body run through CoroutineHelper.suspendCatching. For
 * foreground execution it supplies a notification built from the media auto-delete text. Its
 * companion exposes a fixed 24-hour retention period.
 */
package com.norverex.android.util.media

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.norverex.android.R
import com.norverex.android.base.media.MediaMetadataDatabase
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.util.CoroutineHelper
import com.norverex.common.Logger
import java.time.Duration
import java.time.temporal.ChronoUnit

private val tag = PurgeMediaMetadataWorker::class.java.simpleName

class PurgeMediaMetadataWorker(
    private val context: Context,
    workerParams: WorkerParameters,
    private val androidNotificationHelper: NotificationHelper,
    private val database: MediaMetadataDatabase,
) : CoroutineWorker(
    context,
    workerParams
) {

    override suspend fun doWork() = CoroutineHelper.suspendCatching(this) {

        Logger.log(tag, "doWork()")

        database.purge()

        Result.success()
    }

    /**
     * WorkManager asks for this when the work runs in the foreground; the notification text comes
     * from the media_auto_delete string resource.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(
            -1999995997,
            androidNotificationHelper.buildNotification(context.getString(R.string.media_auto_delete))
        )
    }

    companion object {
        private val RETENTION: Duration = Duration.of(24, ChronoUnit.HOURS)

        /**
         * Read-only accessor over the private constant, so every caller gets the same 24-hour
         * Duration.
         */
        val retention: Duration get() = RETENTION
    }
}
