/*
 * Provides thin public wrappers that post, cancel and look up notifications by a NotificationId's
 * tag and id pair. Each public function only delegates to a private implementation that does the
 * work.
 */
package com.norverex.android.notification.v2

import android.app.Notification
import android.app.NotificationManager
import android.service.notification.StatusBarNotification
import com.norverex.android.notification.v2.NotificationRepository.NotificationId

/**
 * Uses the simple name of AndroidNotificationManagerImpl as a tag that is visible across the
 * module.
 */
internal val TAG: String = AndroidNotificationManagerImpl::class.java.simpleName

fun postNotification(manager: NotificationManager, notificationId: NotificationId, notification: Notification) {
    postNotificationInternal(manager, notificationId, notification)
}

fun cancelNotification(manager: NotificationManager, notificationId: NotificationId) {
    cancelNotificationInternal(manager, notificationId)
}

fun findNotification(notifications: Array<StatusBarNotification>, notificationId: NotificationId): StatusBarNotification? =
    notifications.findNotificationInternal(notificationId)

private fun postNotificationInternal(manager: NotificationManager, notificationId: NotificationId, notification: Notification) {
    // Posting again with the same tag and id replaces the existing notification instead of adding
    // a second one.
    manager.notify(notificationId.tag, notificationId.id, notification)
}

private fun cancelNotificationInternal(manager: NotificationManager, notificationId: NotificationId) {
    // Only the notification matching both this tag and this id is removed.
    manager.cancel(notificationId.tag, notificationId.id)
}

/**
 * Scans the array linearly and returns the first entry whose tag and id both match, or null if
 * none does. A null tag in the key only matches untagged entries.
 */
private fun Array<StatusBarNotification>.findNotificationInternal(notificationId: NotificationId): StatusBarNotification? {
    for (notification in this) {
        if (notification.tag == notificationId.tag && notification.id == notificationId.id) {
            return notification
        }
    }
    return null
}
