/*
 * Implements the notification repository over AndroidNotificationDatabase by converting between
 * AndroidMessageNotification values and MessageNotificationEntity rows. Every public method gets
 * the NotificationDao from the database and delegates to it. The converters pass constructor
 * arguments by position, so their order must follow the entity and domain constructors.
 */
package com.norverex.android.base.notification.v2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase
import com.norverex.android.base.notification.v2.storage.MessageNotificationEntity
import com.norverex.android.base.notification.v2.storage.NotificationDao

class AndroidNotificationRepoImpl(private val database: AndroidNotificationDatabase) :
    AndroidNotificationRepo {

    private fun toNotification(entity: MessageNotificationEntity): AndroidMessageNotification {
        // The chat identifier is rebuilt from the entity's id and isGroup fields.
        return AndroidMessageNotification(
            ContactableIdentifier(entity.id, entity.isGroup),
            entity.unreadCount,
            entity.lastMessage?.let { toMessage(it) }
        )
    }

    private fun toMessage(message: MessageNotificationEntity.Message2): AndroidMessageNotification.Message {
        return AndroidMessageNotification.Message(
            message.senderId,
            message.mimeType,
            message.content,
            message.timestamp,
            message.uuid
        )
    }

    private fun toEntity(notification: AndroidMessageNotification): MessageNotificationEntity {
        return MessageNotificationEntity(
            notification.chatId.id,
            notification.chatId.isGroup,
            notification.unreadCount,
            notification.lastMessage?.let { toEntityMessage(it) }
        )
    }

    /**
     * The argument order differs from the domain Message: the timestamp comes first, then sender,
     * mime type, content and uuid.
     */
    private fun toEntityMessage(message: AndroidMessageNotification.Message): MessageNotificationEntity.Message2 {
        return MessageNotificationEntity.Message2(
            message.timestampMicro,
            message.senderId,
            message.mimeType,
            message.content,
            message.uuid
        )
    }

    /**
     * unreadSum becomes messageCount, and chatCount is passed through unchanged.
     */
    private fun toUnreadInfo(result: NotificationDao.CountResult): AndroidNotificationRepo.UnreadInfo {
        return AndroidNotificationRepo.UnreadInfo(result.unreadSum, result.chatCount)
    }

    override suspend fun getUnreadMessageCount(): Int {
        return database.getNotificationDao().getNotificationCount()
    }

    /**
     * Removes every stored notification through deleteAll.
     */
    override suspend fun clearNotifications() {
        database.getNotificationDao().deleteAll()
    }

    /**
     * Flags the chat's rows as cleared through setCleared rather than deleting them; only
     * chatId.id is passed, so isGroup does not narrow the rows.
     */
    override suspend fun deleteNotificationsForChat(chatId: ContactableIdentifier) {
        database.getNotificationDao().setCleared(chatId.id, true)
    }

    override suspend fun getUnreadInfo(): AndroidNotificationRepo.UnreadInfo {
        return toUnreadInfo(database.getNotificationDao().getCountResult())
    }

    /**
     * Entities go to computeUpdates in the input order. Each returned pair is mapped back to
     * domain form, and oldItem stays null when the DAO gives none.
     */
    override suspend fun updateMessageNotifications(list: List<AndroidMessageNotification>): List<AndroidNotificationRepo.MessageNotificationUpdate> {
        return database.getNotificationDao()
            .computeUpdates(list.map { toEntity(it) })
            .map {
                AndroidNotificationRepo.MessageNotificationUpdate(
                    toNotification(it.newItem),
                    it.oldItem?.let { notification -> toNotification(notification) }
                )
            }
    }
}
