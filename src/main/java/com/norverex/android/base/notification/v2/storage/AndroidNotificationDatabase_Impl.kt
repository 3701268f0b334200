/*
 * Builds the open helper for the shown-message notification database. The helper creates one table
 * plus Room's master table and validates on open only by column names. The DAO is made lazily
 * under a lock.
 */
package com.norverex.android.base.notification.v2.storage

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The Room code for [AndroidNotificationDatabase] (version 1): the `basic_message_notification`
 * table of [MessageNotificationEntity], its embedded last message under `last_message_` columns.
 */
class AndroidNotificationDatabase_Impl : AndroidNotificationDatabase() {
    @Volatile
    private var notificationDao: NotificationDao? = null

    override fun getNotificationDao(): NotificationDao =
        notificationDao ?: synchronized(this) { notificationDao ?: NotificationDao_Impl(this).also { notificationDao = it } }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE)
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The stored identity is compared on each later open to detect a schema change.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // This drops only the notification table; no callbacks are told.
                db.execSQL("DROP TABLE IF EXISTS `$TABLE`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // The tracker is initialised on open so that observers of the table get invalidations.
            override fun onOpen(db: SupportSQLiteDatabase) {
                internalInitInvalidationTracker(db)
            }

            // Validation compares only the set of column names, so a change in a column's type,
            // nullability or key still passes.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val found = TableInfo.read(db, TABLE)
                val valid = found.columns.keys == COLUMNS
                return RoomOpenHelper.ValidationResult(valid, if (valid) null else "$TABLE: found $found")
            }
        }
        val helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
            .callback(RoomOpenHelper(config, delegate, IDENTITY, IDENTITY)).build()
        // The `!!` throws if the configuration carries no open-helper factory.
        return config.sqliteOpenHelperFactory!!.create(helperConfig)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), TABLE)

    override fun clearAllTables() = performClear(false, TABLE)

    private companion object {
        const val TABLE = "basic_message_notification"
        const val IDENTITY = "6f1d8e3b2a9c4d7e8f0a1b2c3d4e5f60"
        // The `last_message_` columns are the only nullable ones, so a row with no last message
        // stores NULL in all five.
        const val CREATE = "CREATE TABLE IF NOT EXISTS `$TABLE` (`id` INTEGER NOT NULL, `notification_group` INTEGER NOT NULL, " +
            "`unread_count` INTEGER NOT NULL, `cleared` INTEGER NOT NULL, `last_message_timestamp` INTEGER, " +
            "`last_message_sender_id` INTEGER, `last_message_mime_type` TEXT, `last_message_content` TEXT, " +
            "`last_message_uuid` TEXT, PRIMARY KEY(`id`))"
        // This set must match CREATE's column list exactly, or every open fails validation.
        val COLUMNS = setOf("id", "notification_group", "unread_count", "cleared", "last_message_timestamp",
            "last_message_sender_id", "last_message_mime_type", "last_message_content", "last_message_uuid")
    }
}
