/*
 * Declares the contract of a push-to-talk control, which exposes its press and lock as Compose
 * state and StateFlows and takes changes through setters. Only the nested PttState carries logic.
 */
package com.norverex.android.deck

import androidx.compose.runtime.State
import com.norverex.android.ui.deck.VolumeController
import kotlinx.coroutines.flow.StateFlow
import org.bradarex.apprtc.AudioDeviceType

interface PttController {
    val pressedState: State<Boolean>

    val lockedState: State<Boolean>

    fun observeStateChanges(): StateFlow<AudioDeviceType>

    fun observePressEvents(): StateFlow<PttState>

    fun observeTransmissions(): StateFlow<Boolean>

    fun isTransmitting(): Boolean
    fun setState(state: PttState)
    fun setEnabled(enabled: Boolean)

    fun setLocked(locked: Boolean)

    val barVolume: VolumeController

    fun clearPressed()

    enum class PttState {
        LOCKED,
        OFF,
        PRESSED;

        // True for LOCKED and PRESSED; false only for OFF.
        fun allowsTransmission() = this == LOCKED || this == PRESSED
    }
}
