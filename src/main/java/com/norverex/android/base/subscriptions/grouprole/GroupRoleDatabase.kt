/*
 * Room database base type whose only member hands out the GroupRoleDao.
 */
package com.norverex.android.base.subscriptions.grouprole

import androidx.room.RoomDatabase

abstract class GroupRoleDatabase : RoomDatabase() {
    abstract fun groupRoleDao(): GroupRoleDao
}
