/*
 * Room database at schema version 1 with only the preferences table, exporting its schema and
 * exposing the preferences DAO.
 */
package com.norverex.android.base.model.setting.storage

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    version = 1,
    entities = [
        UserPreferenceEntity::class,
    ],
    exportSchema = true
)
abstract class UserPreferencesDatabase : RoomDatabase() {
    abstract fun userPreferenceDao(): UserPreferencesDao
}
