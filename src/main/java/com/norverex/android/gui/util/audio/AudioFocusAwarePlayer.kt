package com.norverex.android.gui.util.audio

/**
 * A player that follows audio focus: [AudioFocusHelper.createFocusChangeListener] pauses, ducks,
 * resumes and stops it as focus is lost and regained.
 */
interface AudioFocusAwarePlayer {
    fun pause()

    fun setVolume(volume: Float)

    fun isPlaying(): Boolean

    fun resume()

    fun stop()
}
