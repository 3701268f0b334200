/*
 * Room builds the concrete database and supplies the DAO through getAchievementDao.
 */
package com.norverex.android.base.achievements

import androidx.room.RoomDatabase

abstract class ContactableAchievementDatabase : RoomDatabase() {
    abstract fun getAchievementDao(): ContactableAchievementDao
}
