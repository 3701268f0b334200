/*
 * Keeps a deck's volume level and mute flag in state flows, and drives Compose state for a level
 * meter, a fading peak marker and an overlay text. setComponent applies one VolumeChange: it
 * updates volume and mute, clamps the level to 0..1, remembers the last unmuted level, then
 * refreshes the overlay and fires haptic feedback. animateVolume feeds the live meter level and
 * starts a coroutine that lowers the peak marker over time. The rotation property reads and writes
 * the remembered level that Reset restores on unmute.
 */
package com.norverex.android.deck

import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.norverex.android.ui.deck.MeterDisplayText
import com.norverex.android.ui.deck.VolumeController
import com.norverex.android.ui.deck.components.VolumeChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.max

internal class DeckBarVolumeImpl(
    private val vibrator: Vibrator
) : VolumeController {

    override val volumeState = mutableStateOf(0f)

    /**
     * Highest recent meter level, exposed as rotationState; null means no peak marker is shown.
     */
    private val peakVolumeState = mutableStateOf<Float?>(null)

    /**
     * Set once the limit pulse has fired, so that pulse and the step pulses stay silent while the
     * volume rests at 0 or 1.
     */
    private var atVolumeLimit = false
    private var peakReductionJob: Job? = null
    private val muteFlow = MutableStateFlow(false)
    private val overlayState = mutableStateOf<MeterDisplayText?>(null)

    override val arcState: MutableState<MeterDisplayText?>
        get() = overlayState

    override val rotationState: MutableState<Float?>
        get() = peakVolumeState

    override val volumeChanges: MutableStateFlow<Boolean>
        get() = muteFlow

    override val volumeFlow = MutableStateFlow(1f)

    /**
     * Last level seen while unmuted; muting keeps it so the next Reset can bring it back.
     */
    private var savedVolume = 1f

    override var rotation: Float
        get() = savedVolume
        set(value) {
            savedVolume = value
        }

    private fun vibrateForEvent(event: VolumeChange) {

        // A Reset (mute toggle) always gets a 60 ms pulse, whatever the limit state.
        if (event == VolumeChange.Reset) {
            vibrator.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
        }
        if (!atVolumeLimit) {
            when (event) {
                is VolumeChange.Louder, is VolumeChange.Boost -> {
                    vibrator.vibrate(VibrationEffect.createOneShot(10, 50))
                }
                is VolumeChange.Quieter, is VolumeChange.Cut -> {
                    vibrator.vibrate(VibrationEffect.createOneShot(10, 100))
                }
                else -> {}
            }
            // A stronger pulse marks reaching either end of the volume range
            if (volumeFlow.value == 0.0f || volumeFlow.value == 1.0f) {
                atVolumeLimit = true
                vibrator.vibrate(VibrationEffect.createOneShot(60, 255))
            }
        } else {
            // The flag clears only when the level is strictly inside the range, and that event
            // itself gets no pulse: at 1.0, a Quieter to 0.95 clears the flag silently.
            if (volumeFlow.value > 0f && volumeFlow.value < 1f) {
                atVolumeLimit = false
            }
        }
    }

    private fun setupPeakVolumeReductionJob(scope: CoroutineScope?) {
        // A null scope stops any decay and hides the marker at once.
        if (scope == null) {
            peakReductionJob?.cancel()
            peakVolumeState.value = null
        } else {
            // Only one decay loop runs at a time; a running loop picks up a raised peak on its
            // next pass.
            if (peakReductionJob?.isActive == true) return
            // Lowers the peak marker step by step until it reaches zero
            peakReductionJob = scope.launch {
                // A peak of 0.3 falls by 0.05 every 100 ms and reaches zero after about six steps,
                // then the marker is cleared.
                while ((peakVolumeState.value ?: 0f) > 0.0f) {
                    peakVolumeState.value?.let {
                        peakVolumeState.value = max(0.0f, it - 0.05f)
                    }
                    delay(100)
                }
                peakVolumeState.value = null
            }
        }
    }

    /**
     * Reads muteFlow and volumeFlow after setComponent has updated them, so a step down to 0 has
     * already set mute and shows Blank.
     */
    private fun updateOverlay(event: VolumeChange) {
        when (event) {
            VolumeChange.Mute -> {
                if (!muteFlow.value) {
                    overlayState.value = null
                }
            }
            VolumeChange.Unmute -> {
            }
            is VolumeChange.Louder,
            is VolumeChange.Quieter,
            is VolumeChange.Boost,
            is VolumeChange.Cut -> {
                if (!muteFlow.value) {
                    overlayState.value =
                        MeterDisplayText.Percentage(volumeFlow.value)
                } else {
                    overlayState.value = MeterDisplayText.Blank
                }
            }
            VolumeChange.Reset -> {
                overlayState.value = if (muteFlow.value) {
                    MeterDisplayText.Blank
                } else {
                    null
                }
            }
        }
    }

    override fun setComponent(event: VolumeChange) {
        when (event) {
            VolumeChange.Mute -> {
            }
            VolumeChange.Unmute -> {
            }
            is VolumeChange.Boost -> {
                volumeFlow.value = event.newVolume
                muteFlow.value = false
            }
            is VolumeChange.Cut -> {
                volumeFlow.value = event.newVolume
                muteFlow.value = false
            }
            is VolumeChange.Louder -> {
                volumeFlow.value = event.newVolume
                muteFlow.value = false
            }
            is VolumeChange.Quieter -> {
                volumeFlow.value = event.newVolume
                muteFlow.value = false
            }
            is VolumeChange.Reset -> {
                // Reset acts as a mute toggle.
                muteFlow.value = !muteFlow.value

                if (!muteFlow.value) {
                    // Unmuting restores the saved level; when both are 0 it uses 0.1 so the zero
                    // check below does not mute again straight away.
                    volumeFlow.value = if (volumeFlow.value == 0f && rotation == 0f) {
                        0.1f
                    } else {
                        rotation
                    }
                } else {
                    // Muting drops the level to 0 while savedVolume keeps the prior level, because
                    // the save below is skipped when muted.
                    volumeFlow.value = 0f
                }
            }
        }
        // Clamps the event's level, so a Louder with newVolume 1.07 ends at 1.0.
        volumeFlow.value = minOf(1f, max(0f, volumeFlow.value))
        if (!muteFlow.value) {
            savedVolume = volumeFlow.value
        }
        // Reaching 0 forces mute: a Quieter to 0 saves 0 and mutes, and the next Reset then
        // unmutes to 0.1.
        if (volumeFlow.value == 0f) {
            muteFlow.value = true
        }

        // Overlay and vibration run last so both see the final clamped level and mute state.
        updateOverlay(event)

        vibrateForEvent(event)
    }

    override fun reset() {
        // Restores the saved level without touching the mute flag.
        volumeFlow.value = rotation
    }

    /**
     * Not clamped, unlike setComponent; a 0 mutes without overwriting the saved level.
     */
    override fun setVolume(volume: Float) {
        volumeFlow.value = volume
        if (volumeFlow.value == 0f) {
            setMuted(true)
        } else {
            savedVolume = volumeFlow.value
            setMuted(false)
        }
    }

    fun setMuted(muted: Boolean) {
        muteFlow.value = muted
        // Refreshes the overlay as for a Reset: Blank when muted, hidden otherwise.
        updateOverlay(VolumeChange.Reset)
    }

    override fun animateVolume(scope: CoroutineScope?, volume: Float) {
        volumeState.value = volume
        // The peak only rises here; lower levels leave it to the decay loop.
        if ((peakVolumeState.value ?: 0f) < volume) {
            peakVolumeState.value = volume
            setupPeakVolumeReductionJob(scope)
        }
    }
}
