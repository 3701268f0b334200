/*
 * Builds the microphone row of the deck: a tappable display with the current audio route name, a
 * level meter and two route icons, beside a push-to-talk switch. The route comes from a state flow
 * collected during composition, so the label and both icon tints recompose whenever the route
 * changes. The display and the switch both talk back to the same PttController: tapping the
 * display calls clearPressed, and the switch forwards its press state to setLocked.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.deck.PttController
import com.norverex.android.gui.chat.audiostage.audioslot.getAudioRouteNameResource
import com.norverex.android.ui.deck.components.LevelMeterView
import com.norverex.android.ui.deck.components.PTTSwitch
import com.norverex.android.ui.theme.AppDimens
import org.bradarex.apprtc.AudioDeviceType as AudioDevice

@Composable
fun MicDeckRow(
    viewModel: PttController,
    style: DeckStyle,
    modifier: Modifier = Modifier,
) {
    // The same barVolume object is handed to DeckRow and to the meter below, so the row and its
    // meter read the same volume, text and peak states.
    val barVolume = viewModel.barVolume

    DeckRow(
        barVolume = barVolume,
        name = stringResource(StringResources.micDeckLabel),
        style = style,
        modifier = modifier,
    ) {
        Row {
            // The collected route drives three things at once: the label text, the headset tint
            // and the Bluetooth tint.
            val audioRoute by viewModel.observeStateChanges().collectAsState()
            // The clickable modifier spans the whole weighted display area, so a tap anywhere on
            // the route text, meter or icons calls clearPressed.
            DjDeckDisplay(
                style = style,
                modifier = Modifier
                    .weight(1f)
                    .clickable { viewModel.clearPressed() },
            ) {
                // Clip with a single line keeps a long route name from wrapping, which would
                // otherwise grow the display's height and push the meter and icons down.
                Text(
                    text = stringResource(audioRoute.getAudioRouteNameResource()),
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                    style = style.textStyles.displaySecondaryStyle,
                )
                Spacer(Modifier.height(4.dp))
                // The row fader's level, its text and its peak.
                LevelMeterView(
                    volume = barVolume.volumeState,
                    text = barVolume.arcState,
                    peak = barVolume.rotationState,
                    colors = style.colors.levelMeterColors,
                    textStyle = style.textStyles.displaySecondaryStyle,
                    modifier = Modifier.height(style.dimens.meterHeight),
                )
                Spacer(Modifier.height(4.dp))

                // Highlight the icon of the active audio route, dim the other one
                val headphoneTint = when (audioRoute) {
                    // Earpiece and wired headset both light the headset icon. Any other route,
                    // Bluetooth included, dims it to the disabled content alpha. The lit colour is
                    // read from DeckTheme while the dimmed one is derived from style.
                    AudioDevice.EARPIECE, AudioDevice.WIRED_HEADSET -> DeckTheme.displayColor.contentColor
                    else -> style.colors.displayContentColor.copy(alpha = ContentAlpha.disabled)
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                    modifier = Modifier,
                ) {
                    // The description is null, so accessibility services skip the icon; the route
                    // is already spoken through the text above.
                    Icon(
                        painter = painterResource(ResourceIds2.headsetIcon),
                        modifier = Modifier.size(style.dimens.displayIconSize),
                        contentDescription = null,
                        tint = headphoneTint,
                    )
                    // Only BLUETOOTH lights this icon, so at most one of the two icons is lit. A
                    // route matching neither case leaves both dimmed.
                    val bluetoothTint = when (audioRoute) {
                        AudioDevice.BLUETOOTH -> DeckTheme.displayColor.contentColor
                        else -> style.colors.displayContentColor.copy(alpha = ContentAlpha.disabled)
                    }
                    Icon(
                        painter = painterResource(ResourceIds2.bluetoothIcon),
                        modifier = Modifier.size(style.dimens.displayIconSize),
                        contentDescription = null,
                        tint = bluetoothTint,
                    )
                }
            }
            // The display and the switch share the spare width after this gap through their
            // weights.
            Spacer(Modifier.width(style.dimens.spacingSize))
            // The switch's boolean goes straight to setLocked without any filtering. The switch
            // also receives the controller itself as viewModel.
            PTTSwitch(
                primaryLabel = stringResource(StringResources.pttPrimaryLabel),
                secondaryLabel = stringResource(StringResources.pttSecondaryLabel),
                microphoneImage = ResourceIds2.microphoneImage,
                progressStyle = style,
                onPressChange = { viewModel.setLocked(it) },
                modifier = Modifier.weight(1f),
                viewModel = viewModel,
            )
        }
    }
}
