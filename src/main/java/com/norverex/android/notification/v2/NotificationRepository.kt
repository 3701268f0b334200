/*
 * Declares the contract for posting, updating and cancelling message notifications, and the key
 * type that identifies each posted notification. A key pairs a tag with an integer id, matching
 * NotificationManager's tag/id addressing. Keys are built from a contactable identifier, from the
 * fixed summary slot, or from an existing status-bar entry. NotificationAction wraps a key with
 * either a builder to post or a contact whose notification should be cancelled.
 */
package com.norverex.android.notification.v2

import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.AndroidMessageNotification

interface NotificationRepository {
    suspend fun showNotifications(notifications: List<AndroidMessageNotification>)
    suspend fun showNotification(data: AndroidMessageNotification)
    suspend fun updateMessageSummaryNotification(contactableIdentifier: ContactableIdentifier)
    suspend fun cancelMessageNotification(contactableIdentifier: ContactableIdentifier)
    suspend fun clearStaleNotifications()
    suspend fun cancelAllNotifications()
    fun clearAll()
    fun isChannelEnabled(channel: NotificationChannel2): Boolean

    interface NotificationId {
        val tag: String?
        val id: Int

        /**
         * As a data class it has value equality, so two keys with the same tag and id compare
         * equal.
         */
        private data class DefaultNotificationId(override val tag: String, override val id: Int) : NotificationId

        companion object {
            private fun createInternalId(id: Int): NotificationId = DefaultNotificationId("internal", id)

            /**
             * The summary always uses tag "internal" and id 101, and its tag keeps it apart from
             * message keys with the same number.
             */
            fun createSummaryId(): NotificationId = createInternalId(101)

            /**
             * Returns null for untagged status-bar entries, because every key built here carries a
             * tag.
             */
            fun fromStatusBarNotification(statusBarNotification: StatusBarNotification): NotificationId? =
                statusBarNotification.tag?.let { tag ->
                    DefaultNotificationId(tag, statusBarNotification.id)
                }

            /**
             * The tag keeps group and private conversations apart, so a group and a private
             * contact with the same numeric id still get different keys.
             */
            fun createMessageId(contactableIdentifier: ContactableIdentifier): NotificationId = if (contactableIdentifier.isGroup) {
                DefaultNotificationId("group.message", contactableIdentifier.id.toInt())
            } else {
                DefaultNotificationId("private.message", contactableIdentifier.id.toInt())
            }
        }
    }

    sealed interface NotificationAction {
        data class NotifyAction(val notificationId: NotificationId, val notificationBuilder: NotificationCompat.Builder) : NotificationAction {
            override fun toString(): String = "Notify(notificationId=$notificationId, notificationBuilder=$notificationBuilder)"
        }

        data class CancelAction(val notificationId: NotificationId, val contactableIdentifier: ContactableIdentifier) : NotificationAction {
            override fun toString(): String = "Cancel(notificationId=$notificationId, contactableIdentifier=$contactableIdentifier)"
        }
    }
}
