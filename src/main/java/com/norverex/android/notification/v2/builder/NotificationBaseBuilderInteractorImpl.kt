package com.norverex.android.notification.v2.builder

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.norverex.android.notification.v2.NotificationChannel2

internal class NotificationBaseBuilderInteractorImpl(
    private val context: Context
): NotificationBaseBuilderInteractor {

    /**
     * Recreates a builder from a built notification, so its fields can be changed and the
     * notification posted again.
     */
    override fun createFromNotification(notification: Notification): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, notification)
    }

    /**
     * The channel id ties the notification to that channel, and the channel's visibility is also
     * applied to the notification.
     */
    override fun createFromChannel(channel: NotificationChannel2): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channel.id)
            .setColor(channel.color.value)
            .setSmallIcon(channel.icon)
            .setVisibility(channel.visibility)
    }
}
