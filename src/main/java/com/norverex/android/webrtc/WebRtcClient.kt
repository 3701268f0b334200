/*
 * Controls one WebRTC audio connection: connecting and disconnecting, input and output gain,
 * volume, mute state, broadcasting, sound playback and slot selection. As an AutoCloseable it can
 * be used in a use block; what close does beyond that is left to each implementation.
 */
package com.norverex.android.webrtc

import com.norverex.android.deck.MusicRowViewModelImpl

interface WebRtcClient : AutoCloseable {
    fun isConnected(): Boolean
    fun isMuted(): Boolean

    fun connect(url: String, callback: WebRtcCallback?)
    fun disconnect()
    fun setInputGain(gain: Float)
    fun setOutputGain(gain: Float)
    fun setGain2(gain: Double)
    /**
     * updateAudioMeterLevel gets the music input's gain as it changes.
     */
    fun rampGain(gain: Float, slotId: Int, updateAudioMeterLevel: (Double) -> Unit)
    fun setVolume(value: Float)
    fun setLogger(logger: WebRtcLogger?)
    fun startBroadcast()
    fun playSound(sound: SoundAudioDetails)
    fun setTransmitter(transmitter: MusicRowViewModelImpl.AudioChunk)
    fun setSlot(slotID: Int)
    fun selectSlot(slotID: Int)
}
