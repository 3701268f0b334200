/*
 * Room database holding only the infosheets table, reached through its single DAO.
 */
package com.norverex.android.infosheets

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [InfoSheetEntity::class], version = 1, exportSchema = false)
abstract class InfoSheetsDatabase : RoomDatabase() {
    abstract fun getInfoSheetDao(): InfoSheetDao
}
