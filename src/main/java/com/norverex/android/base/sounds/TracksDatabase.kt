/*
 * Separate Room database holding only the DjDeckTracks table and its DAO.
 */
package com.norverex.android.base.sounds

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DjDeckTrack::class], version = 2)
abstract class TracksDatabase: RoomDatabase() {
    abstract val tracksDao: TracksDao
}
