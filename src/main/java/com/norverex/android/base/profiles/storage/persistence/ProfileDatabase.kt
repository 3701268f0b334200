package com.norverex.android.base.profiles.storage.persistence

import androidx.room.RoomDatabase

/**
 * Holds the DAOs for storing groups and subscribers.
 */
abstract class ProfileDatabase : RoomDatabase() {
    /**
     * Abstract so that Room supplies the DAO implementations.
     */
    abstract val groupDao: GroupDao
    abstract val subscriberDao: SubscriberDao
}
