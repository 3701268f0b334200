package com.norverex.android.deck

/**
 * This class provides suspending method `invoke` bound to a [MusicRowViewModelImpl] instance.
 * @param musicRow the row model to update.
 * @property invoke Suspending method accepting one parameter. It calls [MusicRowViewModelImpl.updateAudioLevel] passing
 * the received value as its parameter.
 */
internal class VolumeLevelSuspend(private val musicRow: MusicRowViewModelImpl) {
    /**
     * Passes the level through unchanged, without clamping or scaling.
     */
    suspend operator fun invoke(it: Float) {
        musicRow.updateAudioLevel(it)
    }
}
