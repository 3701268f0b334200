/*
 * Reads and writes per-user button sound configurations in the sound database.
 * getSoundConfiguration wraps the DAO's observed configuration list in a custom Flow whose
 * collector turns each emitted list into a map from button index to the stored SoundEffect, looked
 * up by sound name. The other methods delete and insert configurations or rewrite the sound name
 * on single buttons.
 */
package com.norverex.android.base.repos.audiostage

import com.norverex.android.base.sounds.SoundConfigurationEntity
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.base.sounds.SoundEffect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundConfigurationRepoImpl(private val soundDatabase: SoundDatabase) {

    suspend fun getSoundConfiguration(userId: Long, isRtl: Boolean): Flow<Map<String, SoundEffect>> {

        return SoundConfigurationFlow(
            soundDatabase.soundConfigurationDao.observeSoundConfigurations(
                userId
            ), this@SoundConfigurationRepoImpl
        )
    }

    /**
     * Each collect starts a fresh collection of the upstream DAO flow, mapping every list it
     * emits.
     */
    class SoundConfigurationFlow(
        private val upstream: Flow<List<SoundConfigurationEntity>>,
        private val repo: SoundConfigurationRepoImpl
    ) : Flow<Map<String, SoundEffect>> {

        override suspend fun collect(collector: FlowCollector<Map<String, SoundEffect>>) {
            upstream.collect(
                SoundConfigurationMapCollector(
                    collector,
                    repo
                )
            )
        }

        class SoundConfigurationMapCollector(
            private val collector: FlowCollector<Map<String, SoundEffect>>,
            private val repo: SoundConfigurationRepoImpl
        ) : FlowCollector<List<SoundConfigurationEntity>> {
            /**
             * Effect lookups run one after another before the map is emitted, so a list of n
             * configurations costs n DAO calls per emission.
             */
            override suspend fun emit(value: List<SoundConfigurationEntity>) {
                // If two configurations share a buttonIndex, the later one in the list wins.
                // A button whose sound is not stored is left out.
                val resultMap = value.mapNotNull { configuration ->
                    repo.soundDatabase.soundEffectsDao.findSoundEffect(
                        configuration.soundName
                    )?.let { configuration.buttonIndex to it }
                }.toMap()
                collector.emit(resultMap)
            }

        }
    }

    suspend fun insertDefaultConfiguration(userId: Long, soundList: List<SoundConfigurationEntity>) {
        val soundConfigurationDao = soundDatabase.soundConfigurationDao
        val deleted = soundConfigurationDao.deleteAll()

        // Defaults are inserted only when the ids returned by deleteAll do not include userId.
        if (!deleted.contains(userId)) {
            soundConfigurationDao.insertSoundConfigurations(soundList)
        }
    }

    /**
     * Each entry's sound name is written to its own user and button one call at a time, so
     * soundList may mix users.
     */
    suspend fun resetToDefaultConfig(soundList: List<SoundConfigurationEntity>) {
        soundList.forEach {
            updateSoundIdentifier(it.userId, it.buttonIndex, it.soundName)
        }
    }

    suspend fun updateSoundIdentifier(
        userId: Long,
        buttonIndex: String,
        soundIdentifier: String
    ) {
        soundDatabase.soundConfigurationDao.updateSoundConfiguration(
            userId,
            buttonIndex,
            soundIdentifier
        )
    }
}
