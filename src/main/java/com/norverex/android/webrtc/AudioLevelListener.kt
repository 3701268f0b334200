package com.norverex.android.webrtc

/**
 * Callers may pass only the level; peak then defaults to 0.
 */
interface AudioLevelListener {
    /**
     * Callback fired when a new audio level reading is available
     *
     * @param level current audio level
     * @param peak  peak level
     */
    fun didReceiveAudioLevel(level: Float, peak: Float = 0f)
}
