/*
 * Runs NotificationDao's SQL on the basic_message_notification table through Room's blocking
 * helper: reads run read-only outside a transaction, and writes run inside one. Each notification
 * is one row keyed by id, with its group flag, unread count and cleared flag, plus its last
 * message flattened into five columns. The insert adapter writes that message into parameters 5 to
 * 9, and getNotifications rebuilds it from them. setCleared flips the flag that
 * getNotificationCount filters on.
 */
package com.norverex.android.base.notification.v2.storage

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

/** The Room code for [NotificationDao]'s queries. */
class NotificationDao_Impl(private val db: RoomDatabase) : NotificationDao {

    /**
     * Because of OR REPLACE, an entity whose id is already stored replaces that whole row instead
     * of failing the insert.
     */
    private val insert = object : EntityInsertAdapter<MessageNotificationEntity>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `basic_message_notification` (`id`,`notification_group`," +
            "`unread_count`,`cleared`,`last_message_timestamp`,`last_message_sender_id`,`last_message_mime_type`," +
            "`last_message_content`,`last_message_uuid`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: MessageNotificationEntity) {
            statement.bindLong(1, entity.id)
            statement.bindBoolean(2, entity.isGroup)
            statement.bindLong(3, entity.unreadCount.toLong())
            statement.bindBoolean(4, entity.cleared)
            val message = entity.lastMessage
            // With no last message, all five message columns are bound NULL, which is exactly the
            // case getNotifications reads back as no message.
            if (message == null) {
                (5..9).forEach { statement.bindNull(it) }
            } else {
                statement.bindLong(5, message.timestamp)
                statement.bindLong(6, message.senderId)
                statement.bindText(7, message.mimeType)
                // Content and uuid can be null on their own, while timestamp, sender and mime type
                // are always written whenever a message exists.
                message.content?.let { statement.bindText(8, it) } ?: statement.bindNull(8)
                message.uuid?.let { statement.bindText(9, it) } ?: statement.bindNull(9)
            }
        }
    }

    override fun getNotifications(): List<MessageNotificationEntity> = performBlocking(db, true, false) { connection ->
        connection.prepare("SELECT id, notification_group, unread_count, last_message_content, last_message_timestamp, " +
            "last_message_sender_id, last_message_mime_type, last_message_uuid, cleared from basic_message_notification").use { s ->
            buildList {
                while (s.step()) {
                    // The embedded message is null only when all of its columns are.
                    val message = if ((3..7).all { s.isNull(it) }) null else MessageNotificationEntity.Message2(
                        timestamp = s.getLong(4), senderId = s.getLong(5), mimeType = s.getText(6),
                        content = if (s.isNull(3)) null else s.getText(3), uuid = if (s.isNull(7)) null else s.getText(7))
                    // The SELECT orders its columns differently from the insert (content at 3,
                    // cleared last at 8), so these indexes follow the query text, not the insert
                    // parameters.
                    add(MessageNotificationEntity(s.getLong(0), s.getBoolean(1), s.getInt(2), message, s.getBoolean(8)))
                }
            }
        }
    }

    override fun getCountResult(): NotificationDao.CountResult = performBlocking(db, true, false) { connection ->
        connection.prepare("SELECT SUM(unread_count) AS unreadSum, count(id) AS chatCount FROM basic_message_notification").use { s ->
            s.step()
            // SUM over an empty table yields NULL, so it is read as 0, and count(id) always
            // returns one row. For example, rows with 2 and 3 unread give CountResult(5, 2).
            NotificationDao.CountResult(if (s.isNull(0)) 0 else s.getInt(0), s.getInt(1))
        }
    }

    /**
     * Only rows still uncleared are counted; bindBoolean stores false as 0, which is what this
     * WHERE clause matches.
     */
    override fun getNotificationCount(): Int = performBlocking(db, true, false) { connection ->
        connection.prepare("SELECT count(id) AS chatCount FROM basic_message_notification WHERE cleared = 0").use { s ->
            s.step()
            s.getInt(0)
        }
    }

    override fun setCleared(id: Long, cleared: Boolean) = performBlocking(db, false, true) { connection ->
        connection.prepare("UPDATE basic_message_notification SET cleared = ? WHERE id = ?").use { s ->
            s.bindBoolean(1, cleared)
            s.bindLong(2, id)
            s.step()
        }
        // An unknown id updates no row. Unit makes the lambda return Unit instead of step()'s
        // Boolean.
        Unit
    }

    /**
     * Every entity in the list is written within one transaction, and an empty list writes
     * nothing.
     */
    override fun updateNotifications(notifications: List<MessageNotificationEntity>) =
        performBlocking(db, false, true) { insert.insert(it, notifications) }

    override fun deleteAll() = performBlocking(db, false, true) { connection ->
        connection.prepare("DELETE FROM basic_message_notification").use { it.step() }
        Unit
    }
}
