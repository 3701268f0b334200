/*
 * Creates WebRtcClient instances per slot; by default the listener is null and gain 1.0.
 */
package com.norverex.android.webrtc

interface WebRtcClientProvider {
    /**
     * Create a new WebRtcClient instance
     */
    fun createClient(
        slotId: Int,
        broadcast: Boolean,
        audioInputLevelListener: AudioLevelListener? = null,
        initialGain: Double = 1.0
    ): WebRtcClient
}
