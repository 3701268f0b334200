/*
 * Room database type whose only member hands out the subscriber follower DAO.
 */
package com.norverex.android.base.subscriber.subscriberfollow.storage

import androidx.room.RoomDatabase

internal abstract class SubscriberFollowerDatabase : RoomDatabase() {
    abstract fun subscriberFollowerDao(): SubscriberFollowerDao
}
