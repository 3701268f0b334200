/*
 * Posts or reposts a chat's notification with two actions that are broadcasts back to this app: a
 * reply with a text input, and a mark-as-read. show first builds both pending intents. It then
 * either copies the chat's active notification and clears its old actions, or starts a fresh one
 * on the chat's channel. Finally it adds the two actions and posts under the chat's message id.
 */
package com.norverex.android.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.norverex.android.R
import com.norverex.android.notification.v2.NotificationChannel2
import com.norverex.android.notification.v2.NotificationGroup
import com.norverex.android.notification.v2.NotificationRepository.NotificationId
import com.norverex.android.notification.v2.findNotification
import com.norverex.android.notification.v2.postNotification
import v6.ChatIdMapper

/**
 * Shows a chat's notification with the reply and mark-as-read actions that ChatNotificationReceiver
 * handles: the chat's notification as it is posted gets them, or, with none posted, one is built on
 * the chat's channel with its last message.
 */
class NotificationBuilder(private val context: Context) {
    private val manager = context.getSystemService(NotificationManager::class.java)

    fun show(data: AndroidChatNotificationData) {
        val notificationId = NotificationId.createMessageId(data.chatId)
        // The reply intent must be mutable because the system writes the typed text into it under
        // KEY_REPLY when the action fires. The mark-as-read intent has nothing filled in, so it
        // stays immutable.
        val reply = broadcast(data, Intent("action_reply"), PendingIntent.FLAG_MUTABLE)
        // The time falls back to now when the chat has no last message, so the extra is always
        // set.
        val markRead = broadcast(data, Intent("action_mark_as_read").putExtra("extra_count", data.unreadCount)
            .putExtra("extra_time_millis", data.lastMessage?.timestamp ?: System.currentTimeMillis()), PendingIntent.FLAG_IMMUTABLE)
        val channel = NotificationChannel2.getNotificationChannelId(data.chatId)
        // clearActions stops a repost from stacking a second reply and mark-as-read pair onto the
        // copied notification.
        val builder = findNotification(manager.activeNotifications, notificationId)
            ?.let { NotificationCompat.Builder(context, it.notification).clearActions() }
            ?: NotificationCompat.Builder(context, channel.id).setSmallIcon(channel.icon).setColor(channel.color.value)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE).setGroup(NotificationGroup.MessagesNotificationGroup.id)
                .setContentText(data.lastMessage?.content).setNumber(data.unreadCount).setAutoCancel(true)
        builder.addAction(NotificationCompat.Action.Builder(0, context.getString(R.string.notification_reply), reply)
            .addRemoteInput(RemoteInput.Builder("KEY_REPLY").setLabel(context.getString(R.string.notification_reply)).build()).build())
            .addAction(NotificationCompat.Action.Builder(0, context.getString(R.string.notification_mark_as_read), markRead).build())
        postNotification(manager, notificationId, builder.build())
    }

    /** The action's broadcast to this app, with the chat it is for; one a chat and action. */
    private fun broadcast(data: AndroidChatNotificationData, intent: Intent, flags: Int): PendingIntent {
        intent.setPackage(context.packageName).putExtra("extra_chat_id", data.chatId.id).putExtra("extra_is_group", data.chatId.isGroup)
        // The chat's key is the request code, so each chat gets its own pending intent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier one, such as a new unread count.
        // Reply and mark-as-read share the key but have different actions, so they stay distinct.
        return PendingIntent.getBroadcast(context, ChatIdMapper.toKey(data.chatId), intent, PendingIntent.FLAG_UPDATE_CURRENT or flags)
    }
}
