/*
 * Builds the music deck row: a display area on the left and a column with stop and play/pause
 * buttons on the right. MusicDeckRow reads the current song flow, override state, loading and
 * playing flags and the random and loop toggles from the DeckController, then picks one of three
 * displays. It shows OverrideMusicDisplay whenever an override state is set, NoSongDisplay when
 * there is no override and no song, and NormalMusicDisplay otherwise. Play positions arrive as
 * StateFlow<Int> values from observeDeckEvents and are collected inside each composable that shows
 * them, and user actions go back to the controller through lambdas. Times are formatted by a
 * private Long extension that treats its receiver as milliseconds and passes whole seconds to
 * DateUtils.formatElapsedTime.
 */
package com.norverex.android.ui.deck

import android.text.format.DateUtils
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norverex.android.R
import com.norverex.android.deck.DeckController
import com.norverex.android.ui.deck.components.DeckButton
import com.norverex.android.ui.deck.components.LevelMeterView
import com.norverex.android.ui.theme.Dimens
import androidx.compose.material.icons.Icons
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.util.thenIf
import kotlinx.coroutines.flow.StateFlow

/**
 * Deck row showing the music deck display next to its stop and play/pause buttons.
 *
 * @param viewModel The DeckController managing deck state
 * @param style Styling configuration
 * @param onMusicSelect Callback when user selects music
 * @param modifier Modifier to apply
 */
@Composable
fun MusicDeckRow(
    viewModel: DeckController,
    style: DeckStyle,
    onMusicSelect: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The last argument is the negation of isLocked, so a locked controller passes false; the
    // row's content is given in the trailing lambda.
    DeckRow(
        viewModel.barVolume,
        stringResource(viewModel.getName()),
        style,
        modifier,
        !viewModel.isLocked
    ) {
        Row {
            // collectAsState subscribes to the song flow, so this content recomposes and can
            // switch display whenever a new song, or null, is emitted.
            val song = viewModel.currentSong.collectAsState().value
            val overrideState = viewModel.overrideState.value

            // The override check comes first, so an override state replaces both the empty and the
            // normal display even while a song is loaded; in that case song may still be null.
            if (overrideState == null) {
                if (song == null) {
                    // The random and loop toggles stay usable with no song loaded, and the title
                    // text opens music selection.
                    NoSongDisplay(
                        deckInfo = viewModel.barVolume,
                        style = style,
                        randomEnabled = viewModel.isRandomEnabled,
                        loopEnabled = viewModel.isLoopEnabled,
                        onRandomClick = { viewModel.toggleRandom() },
                        onLoopClick = { viewModel.toggleLoop() },
                        onMusicSelect = { onMusicSelect() }
                    )
                } else {
                    // enabled is false only while loadingState holds exactly true; because the
                    // test is != true, any other value enables the display.
                    NormalMusicDisplay(
                        song = song,
                        enabled = viewModel.loadingState.value != true,
                        isPulsing = viewModel.isPlaying,
                        deckInfo = viewModel.barVolume,
                        playPosition = viewModel.observeDeckEvents(),
                        randomEnabled = viewModel.isRandomEnabled,
                        loopEnabled = viewModel.isLoopEnabled,
                        style = style,
                        onPlayTimeClick = { viewModel.onPlayTimeClick() },
                        onRandomClick = { viewModel.toggleRandom() },
                        onLoopClick = { viewModel.toggleLoop() },
                        onTitleClick = { onMusicSelect() },
                        onOptionsClick = { viewModel.onTrackOptionsClick() }
                    )
                }
            } else {
                // overrideState is a local val checked against null above, so it is smart-cast to
                // a non-null DeckState here.
                OverrideMusicDisplay(
                    playPosition = viewModel.observeDeckEvents(),
                    song = song,
                    overrideState = overrideState,
                    style = style,
                    onCancelCountdown = { viewModel.cancelCountdown() },
                    onSeek = { viewModel.seekTo(it) },
                    onSeekIdle = { viewModel.onSeekIdle() }
                )
            }

            // Fixed gap from the style's dimensions between the weighted display and the button
            // column.
            Spacer(modifier = Modifier.width(style.dimens.spacingSize))

            // Stop and play/pause buttons
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(Dimens.Spacing.medium, Alignment.CenterVertically)
            ) {
                // Stop is enabled only when not loading and the position is above 0. A track
                // stopped at the start cannot be stopped again.
                // The position is collected here so the stop button's enabled state updates as
                // playback advances.
                val playPosition by viewModel.observeDeckEvents().collectAsState()

                // The stop button uses the primary colour pair and the deck's row height, with the
                // icon drawn at half that height.
                DeckButton(
                    imageVector = Icons.Filled.Stop,
                    contentDescription = stringResource(R.string.deck_stop),
                    onClick = { viewModel.stop() },
                    color = colorPair(MaterialTheme.colorScheme.primary),
                    shape = DeckTheme.normalButtonShape,
                    height = DeckTheme.rowHeight,
                    iconSize = DeckTheme.rowHeight / 2,
                    enabled = viewModel.loadingState.value != true && playPosition > 0
                )

                // isPlaying is a State read by delegation, so a change in playback recomposes this
                // button with the other icon and content description.
                val isPlaying by viewModel.isPlaying
                // Enabled by the same loading rule as the normal display; a single togglePlayback
                // call covers both play and pause.
                DeckButton(
                    imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (isPlaying) {
                        stringResource(R.string.deck_pause)
                    } else {
                        stringResource(R.string.deck_play)
                    },
                    color = colorPair(MaterialTheme.colorScheme.primary),
                    shape = DeckTheme.normalButtonShape,
                    height = DeckTheme.rowHeight,
                    iconSize = DeckTheme.rowHeight / 2,
                    enabled = viewModel.loadingState.value != true,
                    onClick = { viewModel.togglePlayback() }
                )
            }
        }
    }
}

/**
 * Toggle button showing an icon, highlighted while its state is set.
 */
@Composable
fun DeckDisplayButton(
    iconRes: Int,
    contentDescription: String,
    isSelected: State<Boolean>,
    style: DeckStyle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The selected look uses the display colour pair with its colours swapped, so a selected
    // button shows inverted colours.
    val colors = DeckTheme.displayColor
    val selectedColors = colors.swap()
    val painter = painterResource(iconRes)
    // isSelected is passed as State and read here, so a toggle change recomposes this button.
    // Unselected: content-colour tint, 1dp border in the content colour, transparent background.
    // Selected: no border, filled with the swapped colour and tinted with the swapped content
    // colour.
    val tint = if (isSelected.value) selectedColors.contentColor else colors.contentColor

    // clickable comes before size, so the touch area matches the fixed icon size. The 2dp padding
    // sits inside the border and background, insetting the drawn icon, and the caller's modifier
    // is chained last, inside all of these.
    Icon(
        painter = painter,
        contentDescription = contentDescription,
        modifier = Modifier
            .clickable(onClick = onClick)
            .size(style.dimens.displayIconSize)
            .thenIf(
                !isSelected.value,
                Modifier.border(1.dp, colors.contentColor, DeckTheme.cornerShape)
            )
            .background(
                if (isSelected.value) selectedColors.color else Color.Transparent,
                DeckTheme.cornerShape
            )
            .padding(2.dp)
            .then(modifier),
        tint = tint
    )
}

/**
 * Centered text filling the display, with an optional title above it.
 */
@Composable
fun FullDisplayText(
    titleRes: Int?,
    textRes: Int,
    style: DeckStyle,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied after fillMaxSize, so the column always tries to fill the
    // display first.
    Column(
        modifier = Modifier.fillMaxSize().then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is skipped when titleRes is null, as the idle state does, leaving only the
        // secondary text centred.
        if (titleRes != null) {
            Text(
                text = stringResource(titleRes),
                color = style.colors.displayContentColor,
                style = style.textStyles.displayPrimaryStyle
            )
        }

        Text(
            text = stringResource(textRes),
            color = style.colors.displayContentColor,
            style = style.textStyles.displaySecondaryStyle
        )
    }
}

/**
 * Displays a prompt to select music when no song is loaded.
 */
@Composable
fun RowScope.NoSongDisplay(
    deckInfo: VolumeController,
    style: DeckStyle,
    randomEnabled: State<Boolean>,
    loopEnabled: State<Boolean>,
    onRandomClick: () -> Unit,
    onLoopClick: () -> Unit,
    onMusicSelect: () -> Unit
) {
    // weight(1f) comes from the enclosing RowScope, so the display takes the row width left over
    // beside the spacer and button column.
    DjDeckDisplay(style, Modifier.weight(1f)) {
        Text(
            text = stringResource(R.string.deck_select_music),
            modifier = Modifier
                .clickable { onMusicSelect() }
                .fillMaxWidth(),
            style = style.textStyles.displayPrimaryStyle.copy(textAlign = TextAlign.Center)
        )

        // The level meter is shown even with no song, driven by the same volume, arc and rotation
        // states as the normal display.
        LevelMeterView(
            deckInfo.volumeState,
            deckInfo.arcState,
            deckInfo.rotationState,
            style.colors.levelMeterColors,
            style.textStyles.displaySecondaryStyle,
            Modifier.height(style.dimens.meterHeight)
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Zero is used for both the position and the length, so the play-time line reads as
            // "00:00" twice before any song is loaded.
            val zeroTime = 0L.formatTrackTime()
            Text(
                text = stringResource(R.string.deck_play_time, zeroTime, zeroTime),
                color = style.colors.displayContentColor,
                style = style.textStyles.displaySecondaryStyle
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.Spacing.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same random and loop toggles as the normal display, wired to the same controller
                // calls by MusicDeckRow.
                DeckDisplayButton(
                    iconRes = R.drawable.ic_deck_random,
                    contentDescription = stringResource(R.string.deck_random),
                    isSelected = randomEnabled,
                    style = style,
                    onClick = onRandomClick
                )

                DeckDisplayButton(
                    iconRes = R.drawable.ic_deck_loop,
                    contentDescription = stringResource(R.string.deck_loop),
                    isSelected = loopEnabled,
                    style = style,
                    onClick = onLoopClick
                )
            }
        }
    }
}

/**
 * Displays the current song with its play time and toggle buttons.
 */
@Composable
fun RowScope.NormalMusicDisplay(
    song: Song,
    enabled: Boolean,
    isPulsing: State<Boolean>,
    deckInfo: VolumeController,
    playPosition: StateFlow<Int>,
    randomEnabled: State<Boolean>,
    loopEnabled: State<Boolean>,
    style: DeckStyle,
    onPlayTimeClick: () -> Unit,
    onRandomClick: () -> Unit,
    onLoopClick: () -> Unit,
    onTitleClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    DjDeckDisplay(style, Modifier.weight(1f)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.Spacing.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The live icon appears only while the display is enabled, meaning not loading, and
            // playback is active; otherwise nothing is drawn in its place.
            PulsatingIcon(
                visible = enabled,
                isPulsing = isPulsing,
                iconRes = R.drawable.ic_deck_live,
                contentDescription = stringResource(R.string.deck_live)
            )

            // The title takes the row width left after the two icons and is cut to one ellipsized
            // line; tapping it calls onTitleClick, which MusicDeckRow wires to music selection.
            Text(
                text = song.name,
                modifier = Modifier
                    .weight(1f)
                    .clickable { onTitleClick() },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = style.textStyles.displayPrimaryStyle
            )

            // The options icon keeps its natural size and uses the display content colour, unlike
            // the toggle buttons, which have fixed sizes.
            Icon(
                painter = painterResource(R.drawable.ic_deck_track_options),
                contentDescription = stringResource(R.string.deck_track_options),
                modifier = Modifier.clickable { onOptionsClick() },
                tint = DeckTheme.displayColor.contentColor
            )
        }

        LevelMeterView(
            deckInfo.volumeState,
            deckInfo.arcState,
            deckInfo.rotationState,
            style.colors.levelMeterColors,
            style.textStyles.displaySecondaryStyle,
            Modifier.height(style.dimens.meterHeight)
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Int position is widened to Long and formatted as milliseconds. For example,
            // 83500 becomes 83 seconds, shown as "01:23", next to the song length in the same
            // format. The text recomposes on each position emission.
            Text(
                text = stringResource(
                    R.string.deck_play_time,
                    playPosition.collectAsState().value.toLong().formatTrackTime(),
                    song.length.formatTrackTime()
                ),
                modifier = Modifier.clickable { onPlayTimeClick() },
                color = style.colors.displayContentColor,
                style = style.textStyles.displaySecondaryStyle
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.Spacing.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DeckDisplayButton(
                    iconRes = R.drawable.ic_deck_random,
                    contentDescription = stringResource(R.string.deck_random),
                    isSelected = randomEnabled,
                    style = style,
                    onClick = onRandomClick
                )

                DeckDisplayButton(
                    iconRes = R.drawable.ic_deck_loop,
                    contentDescription = stringResource(R.string.deck_loop),
                    isSelected = loopEnabled,
                    style = style,
                    onClick = onLoopClick
                )
            }
        }
    }
}

/**
 * Displays the content for a deck state that overrides the normal display.
 */
@Composable
fun RowScope.OverrideMusicDisplay(
    playPosition: StateFlow<Int>,
    song: Song?,
    overrideState: DeckState,
    style: DeckStyle,
    onCancelCountdown: () -> Unit,
    onSeek: (Int) -> Unit,
    onSeekIdle: () -> Unit
) {
    // Zero padding is passed here, unlike the other displays, so override content such as the seek
    // slider can use the full display area.
    DjDeckDisplay(style, Modifier.weight(1f), PaddingValues(0.dp)) {
        // Each override state gets its own content; any DeckState not listed falls to the empty
        // else branch, leaving the display blank.
        when (overrideState) {
            is DeckState.StoppedState -> {
                // song!! throws if a stopped override arrives while no song is loaded, so this
                // state relies on a song being present.
                PlayPositionDisplay(
                    playPosition = playPosition,
                    song = song!!,
                    color = style.colors.displayContentColor,
                    onSeek = onSeek,
                    onSeekIdle = onSeekIdle
                )
            }

            is DeckState.OutgoingState -> {
                // The out flag of the outgoing state picks between the on and off message.
                val messageRes = if (overrideState.out) {
                    R.string.deck_outgoing_on
                } else {
                    R.string.deck_outgoing_off
                }

                // The message box fills the height and is padded by the style's spacing, centring
                // the text inside the display.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(style.dimens.spacingSize),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(messageRes),
                        color = style.colors.displayContentColor
                    )
                }
            }

            is DeckState.EnabledState -> {
                // EnabledState is titled with the random label, while ToggledState below uses the
                // loop label; both show on or off from their flag.
                FullDisplayText(
                    titleRes = R.string.deck_random,
                    textRes = if (overrideState.on) R.string.deck_on else R.string.deck_off,
                    style = style
                )
            }

            is DeckState.ToggledState -> {
                FullDisplayText(
                    titleRes = R.string.deck_loop,
                    textRes = if (overrideState.on) R.string.deck_on else R.string.deck_off,
                    style = style
                )
            }

            is DeckState.CountdownState -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // remainingTimeout is formatted into the countdown string and updates whenever
                    // a new CountdownState is composed.
                    Text(
                        text = stringResource(R.string.deck_countdown, overrideState.remainingTimeout),
                        color = style.colors.displayContentColor
                    )

                    // The cancel button uses the platform's cancel string and an outline in the
                    // display content colour, so it matches the display text.
                    OutlinedButton(
                        onClick = onCancelCountdown,
                        shape = style.dimens.buttonShape,
                        border = BorderStroke(1.dp, style.colors.displayContentColor)
                    ) {
                        Text(
                            text = stringResource(android.R.string.cancel),
                            color = style.colors.displayContentColor
                        )
                    }
                }
            }

            is DeckState.IdleState -> {
                // No title is passed, so the idle text alone is centred in the display.
                FullDisplayText(
                    titleRes = null,
                    textRes = R.string.deck_idle,
                    style = style
                )
            }

            else -> {}
        }
    }
}

/**
 * Displays the current play position with a seek slider and the song length.
 */
@Composable
fun PlayPositionDisplay(
    playPosition: StateFlow<Int>,
    song: Song,
    color: Color,
    onSeek: (Int) -> Unit,
    onSeekIdle: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier follows the fill and vertical padding, and the column centres every
    // child horizontally.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = Dimens.Padding.small)
            .then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.deck_position_label),
            modifier = Modifier.padding(horizontal = Dimens.Padding.medium),
            color = color
        )

        // The position text recomposes with each position emission and uses the same millisecond
        // formatting as the other play-time texts.
        Text(
            text = playPosition.collectAsState().value.toLong().formatTrackTime(),
            modifier = Modifier.padding(horizontal = Dimens.Padding.medium),
            color = color
        )

        // One remembered interaction source is shared with the Slider, so the pressed and dragged
        // states below reflect touches on the slider.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        val isDragged by interactionSource.collectIsDraggedAsState()
        // Touching or dragging the thumb both count as interacting.
        val isInteracting = isPressed || isDragged

        val position = playPosition.collectAsState().value.toFloat()
        // remember has no key, so sliderPosition takes the position only at first composition;
        // after that it changes only through onValueChange.
        var sliderPosition by remember { mutableStateOf(position) }

        // While the user holds the slider, show the dragged value instead of the playback position
        fun displayedPosition() = if (isInteracting) sliderPosition else position

        // This runs during composition, so onSeekIdle is called on every recomposition without a
        // press or drag, including each one caused by a new position.
        if (!isInteracting) {
            onSeekIdle()
        }

        // steps = 0 gives a continuous slider from zero to the song length. When the gesture
        // finishes, displayedPosition is truncated to Int for onSeek, so 12345.8 seeks to 12345.
        Slider(
            value = displayedPosition(),
            onValueChange = { sliderPosition = it },
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = Dimens.Padding.small),
            valueRange = 0f..song.length.toFloat(),
            steps = 0,
            onValueChangeFinished = { onSeek(displayedPosition().toInt()) },
            colors = SliderDefaults.colors(thumbColor = color),
            interactionSource = interactionSource
        )

        // Start and end labels under the slider: zero on the left and the song length on the
        // right, both formatted as milliseconds.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.Padding.medium),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = 0L.formatTrackTime(),
                color = color
            )

            Text(
                text = song.length.formatTrackTime(),
                color = color
            )
        }
    }
}

/**
 * Shows an icon fading in and out while both conditions hold.
 */
@Composable
fun PulsatingIcon(
    visible: Boolean,
    isPulsing: State<Boolean>,
    iconRes: Int,
    contentDescription: String
) {
    // When either condition is false the function emits nothing, so no space is kept for the icon,
    // and the infinite transition exists only while it is shown.
    if (visible && isPulsing.value) {
        val transition = rememberInfiniteTransition(label = "pulsate")
        // Alpha fades from 1 to 0 over 500 ms and then reverses, so one full blink back to opaque
        // takes one second and repeats while the icon is shown.
        val alpha by transition.animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 500),
                repeatMode = RepeatMode.Reverse
            ),
            label = "alpha"
        )

        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier
                .alpha(alpha)
                .size(Dimens.IconSize.small),
            tint = DeckTheme.displayColor.contentColor
        )
    }
}

/**
 * Formats a duration in milliseconds as elapsed time.
 */
private fun Long.formatTrackTime(): String = DateUtils.formatElapsedTime(this / 1000L)
