/*
 * Room data access for the notification table: full reads, aggregate counts, per-row cleared
 * updates, replacing inserts and a full delete. computeUpdates ties these together. It reads every
 * stored row, keeps incoming notifications with non-empty content that differ from their stored
 * match, writes them with REPLACE, and returns each paired with its previous row.
 */
package com.norverex.android.base.notification.v2.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NotificationDao {

    @Query("SELECT id, notification_group, unread_count, last_message_content, last_message_timestamp, last_message_sender_id, last_message_mime_type, last_message_uuid, cleared from basic_message_notification")
    fun getNotifications(): List<MessageNotificationEntity>

    /**
     * Sums unread counts and counts rows across the whole table, cleared rows included.
     */
    @Query("SELECT SUM(unread_count) AS unreadSum, count(id) AS chatCount FROM basic_message_notification")
    fun getCountResult(): CountResult

    /**
     * Counts only rows whose cleared flag is false.
     */
    @Query("SELECT count(id) AS chatCount FROM basic_message_notification WHERE cleared = 0")
    fun getNotificationCount(): Int

    @Query("UPDATE basic_message_notification SET cleared = :cleared WHERE id = :id")
    fun setCleared(id: Long, cleared: Boolean)

    class UpdateResult(val newItem: MessageNotificationEntity, val oldItem: MessageNotificationEntity?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateResult) return false

            if (newItem != other.newItem) return false
            if (oldItem != other.oldItem) return false

            return true
        }

        override fun hashCode(): Int {
            var result = newItem.hashCode()
            result = 31 * result + (oldItem?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "UpdateResult(newItem=$newItem, oldItem=$oldItem)"
        }
    }

    // Stores incoming notifications whose content changed and returns them paired with their stored versions.
    suspend fun computeUpdates(notifications: List<MessageNotificationEntity>): List<UpdateResult> {
        val storedNotifications = getNotifications()
        val updatedNotifications = notifications
            .filter { it.lastMessage?.content?.isNotEmpty() == true }
        val diffResults = updatedNotifications.associateWith {
            // The stored match must agree on both id and group flag. If there is no match, null is
            // associated, and isContentDifferent(null) is true, so the entry counts as new.
            storedNotifications.firstOrNull { storedNotification ->
                storedNotification.id == it.id && storedNotification.isGroup == it.isGroup
            }
        }
        // Example: incoming id 5 with 3 unread against stored id 5 with 2 unread is kept. If only
        // cleared differs, it is dropped, because isSameContent ignores cleared.
        val diff = diffResults.filter { (updatedNotification, storedNotification) ->
            updatedNotification.isContentDifferent(storedNotification)
        }
        // REPLACE conflicts on the primary key id alone. A kept entry therefore overwrites any row
        // with that id, including one that had a different group flag, and its own cleared value
        // takes the place of the stored one.
        updateNotifications(diff.keys.toList())

        val updatedDiff = diff.toList().map {
            UpdateResult(
                newItem = it.first,
                oldItem = it.second
            )
        }

        return updatedDiff
    }

    class CountResult(val unreadSum: Int, val chatCount: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CountResult) return false

            if (unreadSum != other.unreadSum) return false
            if (chatCount != other.chatCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = unreadSum
            result = 31 * result + chatCount
            return result
        }

        override fun toString(): String {
            return "CountResult(unreadSum=$unreadSum, chatCount=$chatCount)"
        }

    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateNotifications(notifications: List<MessageNotificationEntity>)

    @Query("DELETE FROM basic_message_notification")
    fun deleteAll()
}
