package com.norverex.android.gui.util.audio

import android.content.Context
import android.media.AudioManager

/**
 * Requests and abandons audio focus, and turns focus changes into calls on a player: a short loss
 * pauses it (and a regain resumes what was playing), a duck lowers its volume, a lasting loss stops it.
 */
class AudioFocusHelper(context: Context) {
    private val audioManager = context.getSystemService(AudioManager::class.java)!!

    fun requestAudioFocus(request: AudioFocusRequest): Boolean =
        audioManager.requestAudioFocus(request.request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    fun abandonAudioFocus(request: AudioFocusRequest) {
        audioManager.abandonAudioFocusRequest(request.request)
    }

    fun createFocusChangeListener(player: AudioFocusAwarePlayer) = object : AudioManager.OnAudioFocusChangeListener {
        private var resumeOnGain = false

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    player.setVolume(1f)
                    if (resumeOnGain) {
                        resumeOnGain = false
                        player.resume()
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> player.setVolume(DUCKED_VOLUME)
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (player.isPlaying()) {
                    resumeOnGain = true
                    player.pause()
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    resumeOnGain = false
                    player.stop()
                }
            }
        }
    }

    private companion object {
        const val DUCKED_VOLUME = 0.2f
    }
}
