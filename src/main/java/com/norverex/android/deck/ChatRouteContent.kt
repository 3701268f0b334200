package com.norverex.android.deck

import android.media.MediaFormat

/**
 * This class provides method `invoke` bound to a [MusicRowViewModelImpl] instance and a slot.
 * @param musicRow the row model to update.
 * @param slot the music slot of the decoded audio.
 * @property invoke Calls [MusicRowViewModelImpl.updateAudioDetails] passing a new instance of
 * [MusicRowViewModelImpl.AudioChunk] built from the received samples.
 */
internal class ChatRouteContent(private val musicRow: MusicRowViewModelImpl, private val slot: Int) :
    (ShortArray) -> Unit {
    override fun invoke(buf: ShortArray) {
        // Sample rate and channel count are read from trackFormat2 again for every chunk.
        musicRow.updateAudioDetails(
            MusicRowViewModelImpl.AudioChunk(
                slot,
                buf,
                musicRow.trackFormat2.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                musicRow.trackFormat2.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                musicRow.gainCallback
            )
        )
    }
}
