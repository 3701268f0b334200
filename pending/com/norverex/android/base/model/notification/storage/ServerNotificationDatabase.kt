/*
 * Room database whose only declared data access point is the notification DAO.
 */
package com.norverex.android.base.model.notification.storage

import androidx.room.RoomDatabase

abstract class ServerNotificationDatabase : RoomDatabase() {

    abstract fun notificationDao(): NotificationDao
}
