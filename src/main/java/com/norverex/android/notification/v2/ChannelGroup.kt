/*
 * Defines the two fixed notification channel groups. Each group pairs a stable id string with a
 * string resource for its visible name, and can build the platform NotificationChannelGroup from
 * them.
 */
package com.norverex.android.notification.v2

import android.app.NotificationChannelGroup
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import com.norverex.android.StringResources

/**
 * The id is what the system stores for a group, so changing it would produce a new group instead
 * of renaming the old one.
 */
sealed class ChannelGroup(val id: String, @param:StringRes private val nameResId: Int) {
    data object NotificationsChannelGroup : ChannelGroup("com.norverex.notification.channel_group.notifications", StringResources.Ua) {
        override fun toString(): String = "Notifications"
    }

    data object OthersChannelGroup : ChannelGroup("com.norverex.notification.channel_group.other", StringResources.Va) {
        override fun toString(): String = "Others"
    }

    /**
     * Only valid on API 26 and above. The name is resolved from nameResId through the given
     * context each time this is called.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannelGroup(context: Context): NotificationChannelGroup = NotificationChannelGroup(id, context.getString(nameResId))
}
