/*
 * Stores sound effects and exposes them as an observable list, passing both operations straight to
 * the sound database's effects DAO.
 */
package com.norverex.android.base.repos.audiostage

import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.base.sounds.SoundEffect
import kotlinx.coroutines.flow.Flow

class SoundEffectsRepoImpl(private val soundDatabase: SoundDatabase) : SoundEffectsSource {

    suspend fun insertSoundEffects(soundEffects: List<SoundEffect>) {
        val soundsDao = soundDatabase.soundEffectsDao
        val currentCount = soundsDao.countSoundEffects()
        val finaCount = soundEffects.size

        // The whole list is handed to the DAO in one call.
        soundsDao.insertSoundEffects(soundEffects)
    }

    /**
     * Returns the DAO's flow as is, so when it emits is up to the DAO.
     */
    override fun observeSoundEffects(): Flow<List<SoundEffect>> {
        val soundEffectsDao = soundDatabase.soundEffectsDao
        return soundEffectsDao.observeSoundEffects()
    }
}
