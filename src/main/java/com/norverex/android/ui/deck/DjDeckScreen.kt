/*
 * Composes a DJ deck screen: a bottom-anchored, scrolling column of deck rows chosen from the view
 * model's slot list, a layout bar beneath it, and a modal bottom sheet for picking a track for
 * either music deck. The shared `show` flow records which music deck opened the sheet. Tapping a
 * music row sets `show` and then opens the sheet. Picking a track records it and sets
 * `isSprinkling`, and once the sheet reaches Hidden the `LaunchedEffect` commits the pick for the
 * deck in `show`. Two alert dialogs, for DRM errors and DRM info, both dismiss through
 * `dismissIfHidden`.
 */
package com.norverex.android.ui.deck

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.R
import com.norverex.android.deck.DeckControlsViewModel.DeckSlot
import com.norverex.android.deck.DeckViewModel
import com.norverex.android.gui.dj.SelectMusicBottomSheet
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DjDeckScreen(viewModel: DeckViewModel, modifier: DeckStyle = DeckTheme.style()) {
    // Either music deck's DRM error flag brings up the same error dialog; it stays up until both
    // flags are false.
    val isDrmErrorA by viewModel.music1RowViewModel.drmErrorVisible.collectAsState()
    val isDrmErrorB by viewModel.music2RowViewModel.drmErrorVisible.collectAsState()
    if (isDrmErrorA || isDrmErrorB) {
        ShowDrmErrorAlertDialog(viewModel)
    }

    // `observeEvents` is read as a Boolean here; when true the info dialog shows, and
    // `dismissIfHidden` checks this flag before the per-deck errors.
    val showDrmError by viewModel.observeEvents.collectAsState()
    if (showDrmError) {
        ShowDrmInfoAlertDialog(viewModel)
    }

    // Rejecting HalfExpanded and skipping it means the sheet only moves between Hidden and
    // Expanded, so the Hidden check in the effect below is the only close state.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true
    )
    val scope = rememberCoroutineScope()
    // Back presses go to closeSheet only while the sheet is visible; otherwise they pass through.
    BackHandler(enabled = sheetState.isVisible) {
        closeSheet(scope, sheetState)
    }

    // 1 = track library of music deck 1, 2 = of music deck 2
    val show = remember { MutableStateFlow(0) }
    // Height in pixels of the scrolling rows column from the last layout pass;
    // `volCurrenAdjustedB` holds the layout bar's height, and both start at 0f.
    var volCurrenAdjustedA by remember { mutableStateOf(0f) }
    var volCurrenAdjustedB by remember { mutableStateOf(0f) }
    // True only between picking a track in the sheet and committing it after the sheet hides, so
    // closing the sheet without a pick commits nothing.
    var isSprinkling by remember { mutableStateOf(false) }

    // Each entry destructures into a deck slot and a visibility flag, and the entry order sets the
    // row order on screen.
    val playlist = viewModel.observeTracks.collectAsState(emptyList()).value
    // Both sheets list the tracks of music deck 1, grouped by category.
    val sprinkles by viewModel.music1RowViewModel.tracks.collectAsState(emptyList())
    val sprinklesOwners = sprinkles.groupBy { it.category }

    val shape = RoundedCornerShape(10.dp)

    ModalBottomSheetLayout(
        sheetContent = {
            when (show.collectAsState().value) {
                1 -> SelectMusicBottomSheet(
                    sprinklesOwners.toList(),
                    { viewModel.music1RowViewModel.showPicker() },
                    viewModel.music1RowViewModel.selectedTrackId.collectAsState().value,
                    {
                        // This only records the pick on the row; `commitSelection` runs later,
                        // once the sheet is hidden.
                        viewModel.music1RowViewModel.onMusicSelected(track = it)
                        isSprinkling = true
                    },
                    { closeSheet(scope, sheetState) },
                    modifier
                )
                2 -> SelectMusicBottomSheet(
                    sprinklesOwners.toList(),
                    { viewModel.music2RowViewModel.showPicker() },
                    viewModel.music2RowViewModel.selectedTrackId.collectAsState().value,
                    {
                        viewModel.music2RowViewModel.onMusicSelected(track = it)
                        isSprinkling = true
                    },
                    { closeSheet(scope, sheetState) },
                    modifier
                )
                else -> Spacer(Modifier.height(100.dp))
            }
        },
        sheetState = sheetState,
        sheetShape = shape
    ) {
        Column(modifier = Modifier.wrapContentHeight(Alignment.Bottom)) {
            // `weight(1f)` gives the rows the space above the layout bar, and bottom wrapping plus
            // bottom arrangement keep a short list pinned to the bottom. Because
            // `onGloballyPositioned` comes before `verticalScroll`, it measures the visible
            // viewport rather than the full scrolled content.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight(Alignment.Bottom)
                    .onGloballyPositioned { coordinates ->
                        volCurrenAdjustedA = coordinates.size.height.toFloat()
                    }
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Bottom
            ) {
                // Hidden slots are skipped, and slots not matched by the `when` draw nothing.
                for ((channel, visible) in playlist.toList()) {
                    if (visible) {
                        when (channel) {
                            DeckSlot.Master -> MasterDeckRow(viewModel.masterViewModel, modifier)
                            DeckSlot.Mic -> MicDeckRow(viewModel.micRowViewModel, modifier)
                            DeckSlot.Music1 -> MusicDeckRow(viewModel.music1RowViewModel, modifier, {
                                show.value = 1
                                openSheet(scope, sheetState)
                                viewModel.logModule("music_1")
                            })
                            DeckSlot.Music2 -> MusicDeckRow(viewModel.music2RowViewModel, modifier, {
                                show.value = 2
                                openSheet(scope, sheetState)
                                viewModel.logModule("music_2")
                            })
                            DeckSlot.Sounds -> SoundsDeckRow(viewModel.soundsRowViewModel, modifier)
                            else -> {}
                        }
                    }
                    // Runs during composition once per playlist entry, passing the summed heights
                    // from the last layout. For example, rows 600 and bar 120 give 720; the first
                    // composition passes 0f.
                    viewModel.setVolume(volCurrenAdjustedA + volCurrenAdjustedB)
                }
            }
            // The third argument is a modifier that reports the bar's height into
            // `volCurrenAdjustedB`.
            DeckLayoutBar(
                viewModel.controlsViewModel,
                modifier,
                Modifier.onGloballyPositioned { coordinates ->
                    volCurrenAdjustedB = coordinates.size.height.toFloat()
                }
            )
        }
    }

    // Once the sheet is hidden after a track was picked, hand the selection to the deck.
    LaunchedEffect(sheetState) {
        // The flow emits the current sheet value on collection and again on each change, and
        // `show` is read at emission time. Trace: picking on deck 2 sets `show` to 2 and
        // `isSprinkling` to true; the sheet hides, Hidden is emitted, deck 2 commits, and the flag
        // resets. The first emission, with `show` still 0, only logs.
        snapshotFlow { sheetState.currentValue }.collect {
            when (show.value) {
                1 -> if (sheetState.currentValue == ModalBottomSheetValue.Hidden && isSprinkling) {
                    viewModel.music1RowViewModel.commitSelection()
                    isSprinkling = false
                }
                2 -> if (sheetState.currentValue == ModalBottomSheetValue.Hidden && isSprinkling) {
                    viewModel.music2RowViewModel.commitSelection()
                    isSprinkling = false
                }
                else -> Logger.debug("", "DJ Deck Invalid sheet state = ${show.value}")
            }
        }
    }
}

/**
 * `show()` suspends until the animation ends, so it is launched on the caller's scope and this
 * function returns at once.
 */
@OptIn(ExperimentalMaterialApi::class)
fun openSheet(
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState
) {
    coroutineScope.launch {
        modalBottomSheetState.show()
    }
}

/**
 * Like `openSheet`, this launches the suspending `hide()` and returns before the sheet has
 * finished closing.
 */
@OptIn(ExperimentalMaterialApi::class)
fun closeSheet(
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState
) {
    coroutineScope.launch {
        modalBottomSheetState.hide()
    }
}

/**
 * Clears just the first set condition, in order: the info event (also unmuting and clearing the
 * selection), then deck 1's error, then deck 2's. If both deck errors are set, one dismissal
 * clears only deck 1's, so the error dialog remains for a second dismissal.
 */
private fun dismissIfHidden(vm: DeckViewModel) {
    if (vm.observeEvents.value) {
        vm.setMuted(false)
        vm.clearSelection()
    } else if (vm.music1RowViewModel.drmErrorVisible.value) {
        vm.music1RowViewModel.setDrmErrorVisible(false)
    } else if (vm.music2RowViewModel.drmErrorVisible.value) {
        vm.music2RowViewModel.setDrmErrorVisible(false)
    }
}

@Composable
private fun ShowDrmErrorAlertDialog(viewModel: DeckViewModel) {
    DrmProtectedDialog(R.string.dj_deck_drm_error_title, R.string.dj_deck_drm_error_text, viewModel)
}

@Composable
private fun ShowDrmInfoAlertDialog(viewModel: DeckViewModel) {
    DrmProtectedDialog(R.string.dj_deck_drm_info_title, R.string.dj_deck_drm_info_text, viewModel)
}

/**
 * Shared body of both dialogs. Tapping outside and pressing OK both route to `dismissIfHidden`,
 * and the dismiss button slot is empty.
 */
@Composable
private fun DrmProtectedDialog(
    @StringRes titleResId: Int,
    @StringRes textResId: Int,
    viewModel: DeckViewModel
) {
    AlertDialog(
        onDismissRequest = {
            dismissIfHidden(viewModel)
        },
        confirmButton = {
            TextButton(onClick = { dismissIfHidden(viewModel) }) {
                // Uses the platform's built-in OK label rather than an app string.
                Text(stringResource(android.R.string.ok))
            }
        },
        dismissButton = {},
        title = {
            Text(stringResource(titleResId))
        },
        text = {
            Text(stringResource(textResId))
        }
    )
}
