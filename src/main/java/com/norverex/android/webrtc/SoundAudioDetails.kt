/*
 * Bundles a sound's 16-bit samples, sample rate, channel count, button id and two callbacks, the
 * value passed to WebRtcClient.playSound.
 */
package com.norverex.android.webrtc

import java.util.Arrays
import java.util.Objects

class SoundAudioDetails (
    val buttonId: Int,
    val audioBufferArray: ShortArray,
    val sampleRate: Int,
    val channelCount: Int,
    val onAudioGainChanged: (Double) -> Unit,
    val onAudioFinishedCallback: (Int) -> Unit
) {
    /**
     * Equality compares button id, sample content, sample rate and channel count only. Instances
     * that differ just in their callbacks are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SoundAudioDetails

        if (buttonId != other.buttonId) return false
        if (!audioBufferArray.contentEquals(other.audioBufferArray)) return false
        if (sampleRate != other.sampleRate) return false
        if (channelCount != other.channelCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same four fields, with the array's content hash, so equal instances hash alike.
        return Objects.hash(buttonId, Arrays.hashCode(audioBufferArray), sampleRate, channelCount)
    }

    override fun toString(): String {
        // Prints every sample, so the string grows with the buffer length.
        return "SoundAudioDetails(buttonId=" + buttonId + ", audioBufferArray=" + Arrays.toString(audioBufferArray) +
            ", sampleRate=" + sampleRate + ", channelCount=" + channelCount +
            ", onAudioGainChanged=" + onAudioGainChanged + ", onAudioFinishedCallback=" + onAudioFinishedCallback + ")"
    }
}
