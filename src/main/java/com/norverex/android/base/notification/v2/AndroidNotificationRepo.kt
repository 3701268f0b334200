/*
 * Declares suspend operations on stored message notifications: unread counts, clearing, and a
 * batch update that returns each new item paired with a nullable previous one.
 */
package com.norverex.android.base.notification.v2

import com.norverex.android.base.model.ContactableIdentifier

interface AndroidNotificationRepo {

    data class MessageNotificationUpdate(
        val newItem: AndroidMessageNotification,
        val oldItem: AndroidMessageNotification?
    )

    data class UnreadInfo(val messageCount: Int, val chatCount: Int)

    suspend fun getUnreadMessageCount(): Int

    suspend fun clearNotifications()

    suspend fun deleteNotificationsForChat(chatId: ContactableIdentifier)

    suspend fun getUnreadInfo(): UnreadInfo

    suspend fun updateMessageNotifications(list: List<AndroidMessageNotification>): List<MessageNotificationUpdate>

}
