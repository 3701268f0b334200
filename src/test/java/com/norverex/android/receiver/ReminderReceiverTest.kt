package com.norverex.android.receiver

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import com.norverex.android.R
import com.norverex.android.service.ReminderService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A reminder broadcast, as an alarm sends it, reaches the manifest's ReminderReceiver. */
@RunWith(RobolectricTestRunner::class)
class ReminderReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aRemindersBroadcastPostsItsDaysNotificationWhileTheAppIsAway() {
        // The system holds the app in the background.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))

        // The receiver starts the reminder service for the broadcast's number of days, which the system then runs.
        app.sendBroadcast(Intent(app, ReminderReceiver::class.java).putExtra("reminder_notifications_number_of_days", 3))
        shadowOf(Looper.getMainLooper()).idle()
        val start = shadowOf(app).nextStartedService
        assertEquals(ReminderService::class.java.name, start?.component?.className)
        Robolectric.buildService(ReminderService::class.java, start).create().startCommand(0, 1)

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1003)
        assertEquals(app.getString(R.string.reminder_notification_day_3_title), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }
}
