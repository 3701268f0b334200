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
import com.norverex.android.deck.DeckViewModel
import com.norverex.android.ui.deck.components.DeckButtonVector
import com.norverex.android.ui.deck.components.LevelMeter
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppIcons
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.theme.selectedColorPair
import o.g1_2
import o.q1_2
import o.u1_2

@Composable
fun SoundsDeckRow(
    viewModel: DeckViewModel,
    style: DeckStyle,
    modifier: Modifier = Modifier,
) {
    val decklog = stringResource(R.string.sounds_deck_title)
    DeckRow(
        volumeController = viewModel.volumeController,
        description = decklog,
        style = style,
        modifier = modifier,
    ) {
        // SpaceBetween keeps the meter row at the top and the track buttons at the bottom,
        // whatever the height left over.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // The minimum intrinsic height makes the config button's fillMaxHeight match the
            // display's height instead of expanding to fill the column.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(style.dimens.medium)
            ) {
                // Weight 1 lets the display take all the width left after the config button and
                // the spacing.
                DjDeckDisplay(
                    style = style,
                    modifier = Modifier.weight(1f),
                ) {
                    LevelMeter(
                        level = viewModel.volumeController.volumeState,
                        arcState = viewModel.volumeController.arcState,
                        rotationState = viewModel.volumeController.rotationState,
                        color = style.colors.displayColor,
                        textStyle = style.typography.body,
                        modifier = Modifier.height(style.dimens.small),
                    )
                }

                DeckButtonVector(
                    icon = q1_2.a(AppIcons),
                    contentDescription = stringResource(R.string.sound_config),
                    iconSize = AppDimens.Icons.deckButton,
                    onClick = viewModel::openSoundConfig,
                    shape = DeckTheme.configButtonShape,
                    colors = colorPair(
                        foreColor = style.colors.accentColor,
                        backColor = style.colors.transparentColor
                    ),
                    borderWidth = DeckTheme.borderWidth,
                    modifier = Modifier.fillMaxHeight(),
                )
            }
            // These locals reach the label Text inside each SoundButton, which sets no color or
            // style of its own.
            CompositionLocalProvider(
                LocalContentColor provides style.colors.contentColor,
                LocalTextStyle provides style.typography.label,
            ) {
                // Horizontal scrolling lets a long track list run past the screen width. The
                // centered spacing only has an effect when all buttons fit.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val tracks by viewModel.tracksFlow.collectAsState()
                    tracks.forEachIndexed { index, track ->
                        val states by viewModel.stateFlow.collectAsState()
                        // State keys start at 1, so the track at list index 0 is looked up under
                        // key 1. A track with no entry in the map counts as unselected.
                        val isSelected = states[index + 1] ?: false
                        val icons = AppIcons
                        val shape = if (isSelected) u1_2.a(icons) else g1_2.a(icons)
                        val colors = if (isSelected) selectedColorPair(MaterialTheme.colorScheme.O())
                        else colorPair(
                            foreColor = style.colors.accentColor,
                            backColor = style.colors.transparentColor,
                        )
                        // Both branches pass the same 1-based key. Tapping a selected track calls
                        // setSelectedIndex, and tapping any other track calls onTrackChanged.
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
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DeckButtonVector(
            icon = icon,
            onClick = onClick,
            colors = colors,
            shape = DeckTheme.normalButtonShape,
            borderWidth = DeckTheme.borderWidth,
            focusBorderWidth = DeckTheme.focusBorderWidth,
        )
        // A single line with an ellipsis stops a long sound name from making one button taller
        // than the others.
        Text(
            text = text,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
