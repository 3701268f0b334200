/*
 * Room database base that exposes pages storage through pageDao.
 */
package com.norverex.android.base.pages

import androidx.room.RoomDatabase

abstract class PageDatabase : RoomDatabase() {
    abstract val pageDao: PagesRepository
}
