/*
 * Room database base type that hands out the group category DAO.
 */
package com.norverex.android.base.groupcategory.storage

import androidx.room.RoomDatabase

abstract class GroupCategoryDatabase : RoomDatabase() {
    abstract fun getGroupCategoryDao(): GroupCategoryDao
}
