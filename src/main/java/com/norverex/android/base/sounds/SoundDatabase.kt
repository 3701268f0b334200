/*
 * Room database holding sound effects, sound configurations and DJ deck rows, with one DAO for
 * each table.
 */
package com.norverex.android.base.sounds

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing the schema of any listed entity requires raising version.
 */
@Database(entities = [SoundEffect::class, SoundConfigurationEntity::class, DjDeckEntity::class], version = 4)
abstract class SoundDatabase : RoomDatabase() {

    abstract val soundEffectsDao: SoundEffectsDao
    abstract val soundConfigurationDao: SoundConfigurationDao
    abstract fun getDjDeckDao() : DjDeckDao
}
