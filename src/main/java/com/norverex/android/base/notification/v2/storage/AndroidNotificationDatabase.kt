/*
 * Room database, version 1, holding one message notification table and handing out its data access
 * object.
 */
package com.norverex.android.base.notification.v2.storage

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [MessageNotificationEntity::class], version = 1)
abstract class AndroidNotificationDatabase : RoomDatabase() {
    abstract fun getNotificationDao(): NotificationDao

    class Callback2 : androidx.room.migration.AutoMigrationSpec
}
