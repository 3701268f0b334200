/*
 * Room database type that exposes the FavoriteDao for favorite storage.
 */
package com.norverex.android.base.favorites

import androidx.room.RoomDatabase

abstract class FavoriteDatabase : RoomDatabase() {
    abstract fun getFavoriteDao(): FavoriteDao
}
