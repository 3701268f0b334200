/*
 * Holds the log tag shared by the notification controller's Logger calls.
 */
package com.norverex.android.notification

object NotificationLogTags {
    const val TAG = "NewsFeedServerNotificationController"
}
