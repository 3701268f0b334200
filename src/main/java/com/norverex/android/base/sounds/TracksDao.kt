/*
 * Room access to DjDeckTracks: a Flow of all tracks, a bulk upsert keyed by identifier, and a
 * blocking count.
 */
package com.norverex.android.base.sounds

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TracksDao {

    @Query("SELECT * FROM DjDeckTracks")
    fun observeTracks(): Flow<List<DjDeckTrack>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTracks(djDeckEffectsEntity: List<DjDeckTrack>)

    /**
     * Not suspend, so it must run off the main thread.
     */
    @Query("SELECT COUNT(*) FROM DjDeckTracks")
    fun count(): Int
}
