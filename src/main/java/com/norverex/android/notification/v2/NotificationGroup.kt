/*
 * Declares the single notification group that bundles message notifications under one fixed id
 * string.
 */
package com.norverex.android.notification.v2

sealed class NotificationGroup(val id: String) {
    data object MessagesNotificationGroup : NotificationGroup("com.norverex.notification.notification_group.messages") {
        override fun toString(): String = "Messages"
    }
}
