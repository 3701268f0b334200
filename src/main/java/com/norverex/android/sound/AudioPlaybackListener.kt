/*
 * Callback contract for playback events, each passing the nullable SoundSource it concerns.
 */
package com.norverex.android.sound

import audio.SoundSource

interface AudioPlaybackListener {
    fun onPlayerReady(source: SoundSource?)
    /**
     * Progress arrives as a Float index with a Long duration.
     */
    fun onProgressChanged(
        source: SoundSource?,
        index: Float,
        duration: Long
    )
    fun onVolumeChanged(source: SoundSource?, volume: Float)
    fun onSpeedChanged(source: SoundSource?, speed: Float)
    fun onPlaybackStarted(source: SoundSource?)
    fun onPlaybackStopped(source: SoundSource?)
}
