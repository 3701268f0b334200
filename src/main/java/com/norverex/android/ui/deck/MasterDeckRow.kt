/*
 * Builds the master deck row: a display panel with the broadcast's running time, a level meter and
 * a play or pause control, next to a drag switch that stops all playback. Playing state and
 * duration come from DeckPlayback as collected Compose state, so each new value redraws the
 * display, and taps call play, pause or openStagePicker on the view model. The switch writes its
 * drag progress straight into the view model's progressState. A complete drag sets a local
 * completed flag, and a LaunchedEffect keyed on that flag waits briefly, calls stopAll and then
 * clears the flag.
 */
package com.norverex.android.ui.deck

import android.text.format.DateUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.deck.DeckPlayback
import com.norverex.android.ui.deck.components.BasicDraggableSwitch
import com.norverex.android.ui.deck.components.LevelMeterView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Duration

@Composable
@Suppress("LongMethod")
fun MasterDeckRow(viewModel: DeckPlayback, style: DeckStyle, modifier: Modifier = Modifier) {
    // Kept with remember, so it survives recomposition but not the row leaving composition; it is
    // only true between a complete drag and the delayed stop.
    var completed by remember { mutableStateOf(false) }

    DeckRow(
        barVolume = viewModel.barVolume,
        name = stringResource(StringResources.masterDeckTitle),
        style = style,
        modifier = modifier
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(style.dimens.spacingSize)
        ) {
            // The display and the switch both take weight 1f, so they split the width left after
            // the spacing evenly. A tap anywhere on the display that the inner play or pause row
            // does not take opens the stage picker.
            DjDeckDisplay(
                style,
                Modifier.weight(1f).clickable { viewModel.openStagePicker() }
            ) {
                // The broadcast's running time. Only whole seconds are shown, so 75.9 s reads
                // "01:15" and 3725 s reads "1:02:05".
                val duration = Duration.ofMillis(viewModel.observeDuration().collectAsState().value)
                val timerString: String = DateUtils.formatElapsedTime(duration.seconds)
                Text(
                    text = timerString,
                    style = style.textStyles.displayPrimaryStyle,
                    overflow = TextOverflow.Clip,
                    maxLines = 1
                )
                // The meter reads the same barVolume that DeckRow receives, passing its volume,
                // arc and rotation states so that each change redraws the meter.
                LevelMeterView(
                    viewModel.barVolume.volumeState,
                    viewModel.barVolume.arcState,
                    viewModel.barVolume.rotationState,
                    style.colors.levelMeterColors,
                    style.textStyles.displayPrimaryStyle,
                    Modifier.height(style.dimens.meterHeight)
                )
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // True while the broadcast plays; together with the negation below it makes
                    // exactly one of the pause and play rows show at a time.
                    val isVisible = viewModel.observeIsPlaying().collectAsState().value

                    if (isVisible) {
                        // Weight 1f stretches the pause row over the rest of the width, so the
                        // whole strip pauses on tap, while the play row below has no weight and is
                        // tappable only over its icon and label.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .clickable { viewModel.pause() },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = ResourceIds2.pauseIcon),
                                contentDescription = null,
                                modifier = Modifier.size(style.dimens.displayIconSize),
                                tint = style.colors.displayContentColor
                            )

                            // The pause label. Uppercasing uses the default locale.
                            val completedValue: String =
                                stringResource(StringResources.pauseLabel)
                                    .uppercase()
                            Text(
                                text = completedValue,
                                modifier = Modifier.padding(start = 2.dp, end = 16.dp),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = style.textStyles.displaySecondaryStyle
                            )
                        }
                    }

                    // The play row shows while the broadcast is paused.
                    val isErrorVisible = !isVisible

                    if (isErrorVisible) {
                        Row(
                            modifier = Modifier
                                .clickable { viewModel.play() },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = ResourceIds2.playIcon),
                                contentDescription = null,
                                modifier = Modifier.size(style.dimens.displayIconSize)
                            )

                            val playText: String = stringResource(StringResources.playLabel)
                            Text(
                                text = playText,
                                modifier = Modifier.padding(start = 2.dp),
                                style = style.textStyles.displaySecondaryStyle
                            )
                        }
                    }
                }
            }

            val switchLabel = stringResource(StringResources.switchLabel)
            // The empty displayText leaves the switch without visible text, while switchLabel is
            // passed as its description. The onProgress cast needs progressState to be a
            // MutableState at runtime, or the first progress callback throws.
            BasicDraggableSwitch(
                displayText = "",
                description = switchLabel,
                switchResource = ResourceIds2.switchIcon,
                style = style,
                modifier = Modifier.weight(1f),
                onThumbDragComplete = { completed = true },
                onProgress = { (viewModel.progressState as MutableState<Float?>).value = it }
            )
        }
    }

    // Once the switch has been dragged to the end, stop everything after a short delay
    LaunchedEffect(completed) {
        // Runs again each time completed changes, but only the true value stops playback. After
        // stopping, completed is cleared so that the next full drag stops playback again.
        if (completed) {
            // The child coroutine belongs to the effect's scope, so leaving composition during the
            // 250 ms wait cancels it and stopAll is not called. A second complete drag in that
            // wait sets completed to true again, which is no change, so the effect does not
            // restart and stopAll runs once.
            launch {
                delay(250)
                viewModel.stopAll()
                // Setting completed to false restarts the effect with false, and that run does
                // nothing.
                completed = false
            }
        }
    }
}
