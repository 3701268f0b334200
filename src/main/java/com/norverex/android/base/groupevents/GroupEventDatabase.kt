/*
 * Room database base type that hands out the group event DAO.
 */
package com.norverex.android.base.groupevents

import androidx.room.RoomDatabase

abstract class GroupEventDatabase : RoomDatabase() {
    abstract fun getGroupEventDao(): GroupEventDao
}
