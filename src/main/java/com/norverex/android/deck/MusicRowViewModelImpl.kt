package com.norverex.android.deck

/**
 * The DJ deck's music row. Only what the built callers use: the chunk of decoded music that the row
 * hands to the stage's WebRTC client (`WebRtcClient.setTransmitter`), which mixes it into the slot's
 * broadcast on the music input `musicModuleInstance` and reports that input's gain back.
 */
open class MusicRowViewModelImpl {
    class AudioChunk(
        val musicModuleInstance: Int,
        val bytes: ShortArray,
        val sampleRate: Int,
        val channelCount: Int,
        val onAudioGainChanged: (Double) -> Unit
    )
}
