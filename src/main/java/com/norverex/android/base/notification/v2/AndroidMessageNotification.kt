/*
 * Describes one chat's message notification: chat identifier, unread count and an optional latest
 * message whose timestamp is in microseconds.
 */
package com.norverex.android.base.notification.v2

import com.norverex.android.base.model.ContactableIdentifier

data class AndroidMessageNotification(
    val chatId: ContactableIdentifier,
    val unreadCount: Int,
    val lastMessage: Message?
) {
    data class Message(
        val senderId: Long,
        val mimeType: String,
        val content: String?,
        val timestampMicro: Long,
        var uuid: String?
    )
}
