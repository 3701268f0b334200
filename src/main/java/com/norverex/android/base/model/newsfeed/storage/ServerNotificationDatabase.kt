/*
 * Room database holding the notification and state tables and exposing both DAOs; Instant columns
 * are stored through InstantConverters.
 */
package com.norverex.android.base.model.newsfeed.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.norverex.android.base.util.InstantConverters

@Database(
    entities = [
        ServerNotificationEntity::class,
        ServerNotificationStateEntity::class,
    ],
    version = 3
)
@TypeConverters(InstantConverters::class)
abstract class ServerNotificationDatabase : RoomDatabase() {
    abstract fun getFeedDao(): FeedDao
    abstract fun getNotificationDao(): NotificationDao
}
