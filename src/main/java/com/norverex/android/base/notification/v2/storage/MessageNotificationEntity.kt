/*
 * Room entity for one stored chat notification, keyed by id, with its last message's fields
 * embedded as prefixed columns. Two comparisons exist side by side. isSameContent ignores the
 * cleared flag and decides whether an incoming notification needs storing. equals and hashCode
 * include cleared and give full value equality.
 */
package com.norverex.android.base.notification.v2.storage

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "basic_message_notification")
class MessageNotificationEntity(
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "notification_group") val isGroup: Boolean,
    @ColumnInfo(name = "unread_count") val unreadCount: Int,
    @Embedded val lastMessage: Message2?,
    val cleared: Boolean = false,
) {
    /**
     * Compares id, group flag, unread count and last message but not cleared, so a stored row that
     * differs only in cleared counts as the same content. A null other is never the same.
     */
    fun isSameContent(other: MessageNotificationEntity?): Boolean {
        when {
            this === other -> return true
            other == null -> return false
            id != other.id -> return false
            isGroup != other.isGroup -> return false
            unreadCount != other.unreadCount -> return false
            lastMessage != other.lastMessage -> return false
        }
        return true
    }

    fun isContentDifferent(other: MessageNotificationEntity?) = !isSameContent(other)

    /**
     * Unlike isSameContent, cleared takes part here, and hashCode mixes in the same five fields to
     * stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageNotificationEntity) return false

        if (id != other.id) return false
        if (isGroup != other.isGroup) return false
        if (unreadCount != other.unreadCount) return false
        if (lastMessage != other.lastMessage) return false
        if (cleared != other.cleared) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isGroup.hashCode()
        result = 31 * result + unreadCount
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        result = 31 * result + cleared.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageNotificationEntity(id=$id, isGroup=$isGroup, unreadCount=$unreadCount, " +
                "lastMessage=$lastMessage, cleared=$cleared)"
    }

    /**
     * Embedded value whose columns all carry the last_message_ prefix. Its equals compares all
     * five fields, which makes a changed uuid or content alone a content change for the outer
     * entity.
     */
    class Message2(
        @ColumnInfo(name = "last_message_timestamp") val timestamp: Long,
        @ColumnInfo(name = "last_message_sender_id") val senderId: Long,
        @ColumnInfo(name = "last_message_mime_type") val mimeType: String,
        @ColumnInfo(name = "last_message_content") val content: String?,
        @ColumnInfo(name = "last_message_uuid") val uuid: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Message2) return false

            if (timestamp != other.timestamp) return false
            if (senderId != other.senderId) return false
            if (mimeType != other.mimeType) return false
            if (content != other.content) return false
            if (uuid != other.uuid) return false

            return true
        }

        override fun hashCode(): Int {
            var result = timestamp.hashCode()
            result = 31 * result + senderId.hashCode()
            result = 31 * result + mimeType.hashCode()
            result = 31 * result + (content?.hashCode() ?: 0)
            result = 31 * result + (uuid?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Message(timestamp=$timestamp, senderId=$senderId, mimeType=$mimeType, " +
                    "content=$content, uuid=$uuid)"
        }

    }
}
