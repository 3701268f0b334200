/*
 * Removes message notifications from the status bar. dismissAll cancels the notifications on the
 * two message channels. markRead cancels one chat's notification by that chat's message id.
 */
package com.norverex.android.notification

import android.app.NotificationManager
import android.content.Context
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.notification.v2.MessageGroupChannel
import com.norverex.android.notification.v2.NotificationRepository.NotificationId
import com.norverex.android.notification.v2.PrivateMessageChannel
import com.norverex.android.notification.v2.cancelNotification

/** Takes the chats' notifications (the message channels') off the screen. */
class ChatNotificationHelper(context: Context) {
    private val manager = context.getSystemService(NotificationManager::class.java)

    fun dismissAll() {
        // Notifications are cancelled by tag and id together, which is how Android identifies a
        // posted one. Notifications on any other channel stay.
        manager.activeNotifications.filter { it.notification.channelId in setOf(PrivateMessageChannel.id, MessageGroupChannel.id) }
            .forEach { manager.cancel(it.tag, it.id) }
    }

    /**
     * NotificationBuilder posts with the same id derivation, so this cancels exactly that chat's
     * notification.
     */
    fun markRead(chatId: Long, isGroup: Boolean) =
        cancelNotification(manager, NotificationId.createMessageId(ContactableIdentifier(chatId, isGroup)))
}
