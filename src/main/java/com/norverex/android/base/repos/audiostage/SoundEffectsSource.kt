/*
 * Declares one source: a flow of the current sound effect list.
 */
package com.norverex.android.base.repos.audiostage

import com.norverex.android.base.sounds.SoundEffect
import kotlinx.coroutines.flow.Flow

interface SoundEffectsSource {
    fun observeSoundEffects(): Flow<List<SoundEffect>>
}
