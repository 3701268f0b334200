package com.norverex.android.notification.v2.builder

import android.app.Notification
import androidx.core.app.NotificationCompat
import com.norverex.android.notification.v2.NotificationChannel2

/**
 * Starts notification builders, either from an already built notification or from a channel's
 * settings.
 */
interface NotificationBaseBuilderInteractor {

    fun createFromNotification(notification: Notification): NotificationCompat.Builder
    fun createFromChannel(channel: NotificationChannel2): NotificationCompat.Builder
}
