/*
 * Declares a deck volume control's contract: volume, meter text and rotation exposed as Compose
 * State for UI reading, volume and a change flag as StateFlow for collectors, plus operations to
 * set, animate and reset.
 */
package com.norverex.android.ui.deck

import androidx.compose.runtime.State
import com.norverex.android.ui.deck.components.VolumeChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

interface VolumeController {
    val volumeState: State<Float>
    val arcState: State<MeterDisplayText?>
    val volumeChanges: StateFlow<Boolean>
    val volumeFlow: StateFlow<Float>
    val rotationState: State<Float?>

    fun setVolume(v: Float)
    fun animateVolume(scope: CoroutineScope?, target: Float)
    fun setComponent(change: VolumeChange)
    fun reset()
    val rotation: Float
}
