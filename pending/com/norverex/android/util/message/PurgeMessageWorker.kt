/*
 * Deletes old and stale messages in batches until none remain or a batch stops lowering their
 * count, then clears the cache and reports the message storage size before and after, plus total
 * bytes used, to analytics. doWork does all of this through the private helpers. getForegroundInfo
 * supplies the notification shown when the work runs in the foreground.
 */
package com.norverex.android.util.message

import analytics.Analytics
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.norverex.android.R
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.util.StorageCategory
import com.norverex.android.base.util.StorageSizeInteractor
import com.norverex.android.notification.NotificationHelper
import com.norverex.android.util.runInWorker
import com.norverex.core.util.toEpochMillis
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

class PurgeMessageWorker(
    private val appContext: Context,
    workerParams: WorkerParameters,
    private val messageDatabase: MessageDatabase,
    private val storageSizeInteractor: StorageSizeInteractor,
    private val androidNotificationHelper: NotificationHelper,
    private val analytics: Analytics
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        val retentionPeriod: Duration = Duration.of(12, ChronoUnit.HOURS)
    }

    private fun countOldMessages(): Int {
        return messageDatabase.messageDao().countOlderThan(
            Instant.now().minus(RetentionSettings.oldMessages()).toEpochMillis()
        )
    }

    private fun clearCache() {
        messageDatabase.cacheDao().clear()
    }

    // Deletes one batch of at most 500 messages
    private fun deleteOldMessages() {
        messageDatabase.messageDao().purgeBatch(500)
    }

    private fun countStaleMessages(): Int {
        return messageDatabase.messageDao().countStaleBefore(
            now = Instant.now().minus(RetentionSettings.staleMessages()).toEpochMillis()
        )
    }

    override suspend fun doWork(): Result = runInWorker {
        val category = StorageCategory.MESSAGE
        val usageBefore = storageSizeInteractor.getSize(category)
        // Both counts use cutoffs taken from RetentionSettings against the current time, and the
        // loop runs while their sum is positive.
        var remaining = countOldMessages() + countStaleMessages()
        while (remaining > 0) {
            deleteOldMessages()
            val next = countOldMessages() + countStaleMessages()
            // If a batch fails to lower the total, the loop stops instead of spinning forever. For
            // example, 1200 drops to 700 and the loop goes on, but if it is still 700 after the
            // next batch, the loop exits with rows left.
            if (next >= remaining) break
            remaining = next
        }
        // Runs however the loop ended, including when nothing was counted at the start.
        clearCache()
        val usageAfter = storageSizeInteractor.getSize(category)
        val info = storageSizeInteractor.getStorageInfo()
        // Sizes are read before the first batch and after the cache is cleared, so the difference
        // covers both steps.
        analytics.trackPurge(category, usageBefore, usageAfter, info.bytesUsed())
        Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val message = appContext.getString(R.string.notif_message_clearing_cache)
        // Uses a fixed notification id, so every run reuses the same id.
        return ForegroundInfo(
            -1999995998,
            androidNotificationHelper.buildForegroundNotification(message)
        )
    }

}
