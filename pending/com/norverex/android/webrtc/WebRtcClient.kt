package com.norverex.android.webrtc

import com.norverex.android.deck.MusicRowViewModelImpl

/**
 * AutoCloseable, so a client works with use { } and should be closed when done.
 */
interface WebRtcClient : AutoCloseable {
    val isConnected: Boolean
    val isMuted: Boolean

    fun connect(url: String, callback: WebRtcCallback)
    fun disconnect()
    fun setInputGain(gain: Float)
    fun setOutputGain(gain: Float)
    fun setGain2(gain: Double)
    /**
     * onComplete is called with an Int once the ramp finishes.
     */
    fun rampGain(gain: Float, durationMs: Int, onComplete: (Int) -> Unit)
    fun setVolume(value: Float)
    fun setLogger(logger: WebRtcLogger?)
    fun startBroadcast()
    fun playSound(sound: SoundAudioDetails)
    fun setTransmitter(transmitter: MusicRowViewModelImpl.AudioChunk)
    fun setSlot(slotID: Int)
    fun selectSlot(slotID: Int)
}
