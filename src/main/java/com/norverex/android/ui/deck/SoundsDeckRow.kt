/*
 * Builds the sounds deck row, a DeckRow titled from a string resource and tied to the view model's
 * volume controller. Its content is a column with a level meter and a tune button on top and a
 * sideways-scrolling strip of track buttons below. The track list and the per-track selection map
 * come from two StateFlows on DeckViewState, so the strip recomposes when either one emits. Each
 * track button looks up its state by a 1-based key and picks its icon, colors and click action
 * from it. SoundButton is the icon-plus-label cell drawn for each track.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.R
import com.norverex.android.deck.DeckViewState
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.icons.rounded.Tune
import com.norverex.android.ui.deck.components.DeckButton
import com.norverex.android.ui.deck.components.LevelMeterView
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppIcons
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.colorPair

@Composable
fun SoundsDeckRow(
    viewModel: DeckViewState,
    style: DeckStyle,
    modifier: Modifier = Modifier,
) {
    val decklog = stringResource(R.string.sounds_deck_title)
    DeckRow(
        barVolume = viewModel.volumeController,
        name = decklog,
        style = style,
        modifier = modifier,
    ) {
        // SpaceBetween pushes the meter row to the top and the track strip to the bottom of the
        // full height that DeckRow provides.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // IntrinsicSize.Min sizes this row to its tallest child, the meter display, so the
            // button's fillMaxHeight stretches it to match the display instead of filling the
            // whole column.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(style.dimens.spacingSize)
            ) {
                // Weight 1f gives the display all the width left after the fixed-size button and
                // the spacing.
                DjDeckDisplay(
                    style = style,
                    modifier = Modifier.weight(1f),
                ) {
                    LevelMeterView(
                        volume = viewModel.volumeController.volumeState,
                        text = viewModel.volumeController.arcState,
                        peak = viewModel.volumeController.rotationState,
                        colors = style.colors.levelMeterColors,
                        textStyle = style.textStyles.displaySecondaryStyle,
                        modifier = Modifier.height(style.dimens.meterHeight),
                    )
                }

                DeckButton(
                    imageVector = AppIcons.Tune,
                    contentDescription = stringResource(R.string.sound_config),
                    iconSize = style.dimens.displayIconSize,
                    onClick = viewModel::stop,
                    shape = DeckTheme.cornerShape,
                    color = colorPair(
                        contentColor = style.colors.accentColor,
                        color = DeckTheme.transparentColor
                    ),
                    modifier = Modifier.fillMaxHeight(),
                )
            }
            // These locals reach the Text inside each SoundButton, so track labels take the deck's
            // content color and button text style without passing them as parameters.
            CompositionLocalProvider(
                LocalContentColor provides style.colors.contentColor,
                LocalTextStyle provides style.textStyles.buttonStyle,
            ) {
                // spacedBy with CenterHorizontally centers the buttons when they fit in the width,
                // and horizontalScroll lets the strip scroll once they overflow it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // When tracksFlow emits a new list, the buttons are rebuilt in that list's
                    // order.
                    val tracks by viewModel.tracksFlow.collectAsState()
                    tracks.forEachIndexed { index, track ->
                        val states by viewModel.stateFlow.collectAsState()
                        // Selection keys are 1-based, offset from the list index. For example, the
                        // track at index 0 reads key 1. A key that is missing from the map counts
                        // as not selected.
                        val isSelected = states[index + 1] ?: false
                        val icons = AppIcons
                        val shape = if (isSelected) icons.Stop else icons.PlayArrow
                        // A selected track shows the Stop icon on the theme's primary colors. Any
                        // other track shows PlayArrow with the accent color on a transparent
                        // background.
                        val colors = if (isSelected) colorPair(MaterialTheme.colorScheme.primary)
                        else colorPair(
                            contentColor = style.colors.accentColor,
                            color = DeckTheme.transparentColor,
                        )
                        // The click passes the same 1-based number. A selected track calls
                        // setSelectedIndex, and an unselected one calls onTrackChanged.
                        SoundButton(shape, track.soundDisplayName,
                            { if (isSelected) viewModel.setSelectedIndex(index + 1) else viewModel.onTrackChanged(index + 1) },
                            colors)
                    }
                }
            }
        }
    }
}

@Composable
private fun SoundButton(
    icon: ImageVector,
    text: String,
    onClick: () -> Unit,
    colors: ColorPair,
    modifier: Modifier = Modifier
) {
    // The label is centered under the round button, so the cell is as wide as the wider of the
    // two.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DeckButton(
            imageVector = icon,
            onClick = onClick,
            color = colors,
            shape = DeckTheme.normalButtonShape,
        )
        // Track names are kept to one line and end with an ellipsis, so long names can't change
        // the strip's height.
        Text(
            text = text,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
