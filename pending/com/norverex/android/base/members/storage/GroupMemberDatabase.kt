/*
 * Abstract Room database that exposes the group member DAO to callers.
 */
package com.norverex.android.base.members.storage

import androidx.room.RoomDatabase

abstract class GroupMemberDatabase : RoomDatabase() {
  abstract fun getGroupMemberDao() : GroupMemberDao
}
