/*
 * Room access to the shared SoundEffects table: a live Flow of all effects, lookup by identifier,
 * a bulk upsert and a count.
 */
package com.norverex.android.base.sounds

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SoundEffectsDao {

    @Query("SELECT * FROM SoundEffects")
    fun observeSoundEffects(): Flow<List<SoundEffect>>

    /**
     * Returns null when no row has that identifier.
     */
    @Query("SELECT * FROM SoundEffects WHERE identifier = :soundIdentifier")
    suspend fun findSoundEffect(soundIdentifier: String): SoundEffect?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSoundEffects(soundEffectsEntity: List<SoundEffect>)

    /**
     * Not suspend, so it blocks its caller, and Room rejects it on the main thread unless the
     * builder allows that.
     */
    @Query("SELECT COUNT(*) FROM SoundEffects")
    fun countSoundEffects(): Int
}
