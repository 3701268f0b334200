/*
 * Turns vertical drags into volume events and draws the current volume as an arc with a centred
 * interaction indicator. `VolumeView` keeps the last event it sent in `interactionState` and
 * passes it to `VolumeInteractionView`. `touchVolumeListener` computes the events from pointer
 * input and sends them through `notifyEvent`. A drag starts with Unmute, emits Louder, Boost,
 * Quieter or Cut as the volume moves, and ends with Mute; each step emission schedules an Unmute
 * 500 ms later unless a newer event cancels it.
 */
package com.norverex.android.ui.deck.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.deck.DeckColors
import com.norverex.android.ui.deck.VolumeArcView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun VolumeView(
    volume: State<Float>,
    muted: State<Boolean>,
    onVolumeChange: (change: VolumeChange) -> Unit,
    colors: DeckColors,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Starts as Mute and survives recomposition; `notifyEvent` updates it before forwarding, so
    // the indicator always shows the latest event sent to the caller.
    val interactionState = remember { mutableStateOf<VolumeChange>(VolumeChange.Mute) }
    fun <T> notifyEvent(event: T) where T : VolumeChange {
        interactionState.value = event
        onVolumeChange(event)
    }

    // Only the `volume.value` read at this composition reaches the listener.
    Box(
        modifier = Modifier.touchVolumeListener(volume.value) { notifyEvent(it) }.then(modifier)
    ) {
        // Arc around the edge denoting the basic volume
        val volumeColor: Color = when {
            // Disabled takes priority over muted, so a muted, disabled control still uses the
            // disabled colour.
            !enabled -> colors.volumeBarColor.disabledColor
            muted.value -> colors.volumeBarColor.mutedColor
            else -> colors.volumeBarColor.activeColor
        }
        VolumeArcView(
            volume = volume.value,
            backgroundColor = colors.volumeBarColor.backgroundColor,
            progressColor = volumeColor,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
        )
        // Mute button
        VolumeInteractionView(
            volumeChange = interactionState.value,
            enabled = enabled,
            colors = colors,
            modifier = Modifier
                .fillMaxSize(0.4f)
                .align(Alignment.Center)

        )

    }
}

/**
 * `composed` gives each modified element its own remembered drag state, which a plain Modifier
 * chain could not hold.
 */
fun Modifier.touchVolumeListener(
    volume: Float,
    output: (volumeChange: VolumeChange) -> Unit,
): Modifier = this.composed {
    // One `dragScale` is 40dp in pixels; a drag of three times this distance (120dp) moves the
    // volume across its whole 0 to 1 range.
    val dragScale = with(LocalDensity.current) { 40.dp.toPx() }
    // This is the drag baseline; it is taken from `volume` only on first composition and
    // afterwards is changed only when a drag ends.
    val globalVolume = remember { mutableStateOf(volume) }
    // Holds the clamped volume the current drag has reached.
    val detectedVolume = remember { mutableStateOf(0f) }
    // Holds the last volume that was emitted; it is compared at whole-percent precision to
    // suppress repeat events.
    val detectedLastVolume = remember { mutableStateOf(volume) }

    val scope = rememberCoroutineScope()
    // A rolling job to set the state back to touching (after we play the click event)
    var rollingJob: Job? = null

    this
        .pointerInput(key1 = true) {
            // A double tap emits Reset and then immediately Mute.
            detectTapGestures(
                onDoubleTap = {
                    // Reset, then go back to the default mute state
                    output(VolumeChange.Reset)
                    output(VolumeChange.Mute)
                }
            )
        }
        .pointerInput(key1 = true) {
            // Lets this drag detector see pointer events that land outside the element's bounds.
            interceptOutOfBoundsChildEvents = true
            var startPosition: Offset? = null

            // Cancelling any pending job first stops an older delayed Unmute from arriving after
            // this newer event.
            fun notifyTouchingState(event: VolumeChange) {
                rollingJob?.cancel()
                rollingJob = null
                output(event)
            }

            fun clearTouchJob() {
                rollingJob?.cancel()
                rollingJob = null
            }

            // Replaces any pending job, so only the latest volume step produces an Unmute, 500 ms
            // after it.
            fun restoreTouchingStateDelayed() {
                rollingJob?.cancel()
                rollingJob = null
                rollingJob = scope.launch {
                    delay(500)
                    output(VolumeChange.Unmute)
                }
            }

            // `startPosition` is set on drag start and cleared on drag end; the `delta` is always
            // measured from the drag start, not from the previous move.
            detectDragGestures(
                onDragStart = { position ->
                    startPosition = position
                    notifyTouchingState(VolumeChange.Unmute)
                },
                onDragEnd = {
                    clearTouchJob()
                    startPosition = null
                    globalVolume.value = detectedVolume.value
                    notifyTouchingState(VolumeChange.Mute)
                },
                onDrag = { stop, _ ->
                    val delta = startPosition?.run { stop.position.y - y } ?: 0f
                    val currentVolume = globalVolume.value - (delta / (dragScale * 3))
                    detectedVolume.value = max(min(currentVolume, 1.0f), 0.0f)
                    val volumeDrag = stop.position.y < stop.previousPosition.y
                    val volumeCut = stop.position.y > stop.previousPosition.y
                    // Alter the volume
                    val numericDelta = delta.absoluteValue > dragScale
                    if (abs((detectedLastVolume.value * 100).roundToInt() - (detectedVolume.value * 100).roundToInt()) > 0) {
                        // Emits only when the percentage changes. For example, with `dragScale` =
                        // 100px and a baseline of 0.5, a drag 150px upward gives 0.5 + 150/300 =
                        // 1.0, and because it is past 100px it emits Louder(1.0).
                        when {
                            // Upward movement that is more than 40dp from the start point emits
                            // Louder, and shorter upward movement emits Boost. Downward movement
                            // likewise emits Quieter or Cut.
                            volumeDrag && numericDelta -> {
                                // Each branch records the emitted volume as the new comparison
                                // point before scheduling the restore.
                                notifyTouchingState(VolumeChange.Louder(detectedVolume.value))
                                detectedLastVolume.value = detectedVolume.value
                                restoreTouchingStateDelayed()
                            }
                            // This is an upward step while still within 40dp of the start point.
                            volumeDrag -> {
                                notifyTouchingState(VolumeChange.Boost(detectedVolume.value))
                                detectedLastVolume.value = detectedVolume.value
                                restoreTouchingStateDelayed()
                            }
                            volumeCut && numericDelta -> {
                                notifyTouchingState(VolumeChange.Quieter(detectedVolume.value))
                                detectedLastVolume.value = detectedVolume.value
                                restoreTouchingStateDelayed()
                            }
                            // This is a downward step within 40dp of the start.
                            volumeCut -> {
                                notifyTouchingState(VolumeChange.Cut(detectedVolume.value))
                                detectedLastVolume.value = detectedVolume.value
                                restoreTouchingStateDelayed()
                            }
                            else -> {
                                // Reached when the percentage changed but this event had no
                                // vertical movement; no delayed restore is scheduled here.
                                notifyTouchingState(VolumeChange.Unmute)
                            }
                        }

                    }
                }
            )
        }
}
