/*
 * Wraps the platform audio focus request so callers build it through this Builder. Each setter
 * forwards to the platform builder and returns the same Builder for chaining. build() returns the
 * wrapper, whose request AudioFocusHelper passes to requestAudioFocus and abandonAudioFocus.
 */
package com.norverex.android.gui.util.audio

import android.media.AudioAttributes
import android.media.AudioManager
import androidx.media.AudioAttributesCompat

/**
 * A request for audio focus, built with the platform request's options from compat attributes.
 */
class AudioFocusRequest private constructor(val request: android.media.AudioFocusRequest) {

    class Builder(focusGain: Int) {
        private val builder = android.media.AudioFocusRequest.Builder(focusGain)

        fun setOnAudioFocusChangeListener(listener: AudioManager.OnAudioFocusChangeListener) =
            apply { builder.setOnAudioFocusChangeListener(listener) }

        /**
         * The compat attributes are unwrapped to the platform AudioAttributes, which is the type
         * the platform builder takes.
         */
        fun setAudioAttributes(attributes: AudioAttributesCompat) =
            apply { builder.setAudioAttributes(attributes.unwrap() as AudioAttributes) }

        fun setAcceptsDelayedFocusGain(accepts: Boolean) = apply { builder.setAcceptsDelayedFocusGain(accepts) }

        fun setWillPauseWhenDucked(pauses: Boolean) = apply { builder.setWillPauseWhenDucked(pauses) }

        fun build() = AudioFocusRequest(builder.build())
    }
}
