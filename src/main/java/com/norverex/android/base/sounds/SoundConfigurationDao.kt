/*
 * Stores which sound each button plays for each user, observed as a Flow, inserted in bulk and
 * updated one button at a time.
 */
package com.norverex.android.base.sounds

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SoundConfigurationDao {

    /**
     * Emits again after any write to the table, and the rows come in no set order.
     */
    @Query("SELECT * FROM SoundConfigurationEntity WHERE userId = :userId")
    fun observeSoundConfigurations(userId: Long): Flow<List<SoundConfigurationEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSoundConfigurations(soundConfigurationEntity: List<SoundConfigurationEntity>)

    /**
     * Returns the ids of the users that hold configurations.
     */
    @Query("DELETE FROM SoundConfigurationEntity")
    suspend fun deleteAll(): List<Long>

    /**
     * Changes every row matching both userId and buttonIndex; if no row matches, nothing changes
     * and no row is inserted.
     */
    @Query("UPDATE SoundConfigurationEntity SET soundName = :soundName WHERE buttonIndex = :buttonIndex AND userId = :userId")
    suspend fun updateSoundConfiguration(userId: Long, buttonIndex: String, soundName: String)
}
