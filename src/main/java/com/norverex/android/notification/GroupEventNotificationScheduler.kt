/*
 * Schedules a WorkManager job that runs GroupEventNotificationWorker at a group event's start
 * time, and cancels such jobs. Each job is named after its event, so rescheduling the same event
 * replaces its pending job. All jobs share one tag, which cancelReminder uses to drop them
 * together.
 */
package com.norverex.android.notification

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.norverex.android.NorverexApplication
import com.norverex.android.notification.workers.GroupEventNotificationWorker
import com.norverex.android.notification.workers.GroupEventReminder
import com.norverex.android.notification.workers.uniqueWorkName
import java.time.Duration
import java.time.Instant
import java.util.concurrent.TimeUnit

class GroupEventNotificationScheduler(
    private val application: NorverexApplication
) {

    fun scheduleReminder(reminder: GroupEventReminder) {
        val workName = reminder.event.uniqueWorkName()
        val data = Data.Builder()
            .putString("event", reminder.toJson())
            .putString("uniqueworkname", workName)

        // The delay runs from now to the event start: an event 90 minutes away gives 5,400,000 ms,
        // and a start that has already passed gives a negative value.
        val timeUntilEvent = Duration.between(Instant.now(), reminder.event.startsAt)
        val delayMillis = timeUntilEvent.toMillis()
        val notification = OneTimeWorkRequest.Builder(GroupEventNotificationWorker::class.java)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .setInputData(data.build())
            .addTag(TAG)
        notification.setConstraints(
            Constraints.Builder()
                .setTriggerContentUpdateDelay(1_000, TimeUnit.MILLISECONDS)
                .build()
        )
        // REPLACE drops any pending job with the same name before this one is enqueued.
        WorkManager.getInstance(application)
            .enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, notification.build())
    }

    fun cancelReminder() {
        WorkManager.getInstance(application)
            .cancelAllWorkByTag(TAG)
    }

    companion object {

        private const val TAG = "GroupEventNotificationScheduler"
    }
}
