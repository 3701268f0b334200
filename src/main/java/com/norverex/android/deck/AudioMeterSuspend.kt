package com.norverex.android.deck

import kotlinx.coroutines.CoroutineScope

/**
 * This class provides suspending method `invoke` bound to a [MusicRowViewModelImpl] instance and a level.
 * @param musicRow the row model to update.
 * @param level the audio meter level.
 * @property invoke Passes the received scope and the level to `updateLevel` of the model's `barVolume`.
 */
internal class AudioMeterSuspend(private val musicRow: MusicRowViewModelImpl, private val level: Double) {
    suspend operator fun invoke(it: CoroutineScope) {
        // Narrows the Double level to Float.
        musicRow.barVolume.animateVolume(it, level.toFloat())
    }
}
