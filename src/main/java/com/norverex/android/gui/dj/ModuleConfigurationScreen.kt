/*
 * Shows a settings screen where the user orders deck slots, switches each one on or off, and sees
 * a live preview of the resulting buttons. The entry composable collects a list of (DeckSlot,
 * enabled) pairs from the callbacks' state flow. That one list feeds both the draggable list and
 * the preview row, so a move or toggle appears in both once the flow emits again. Drags go back as
 * index moves through onItemMove, and switches go back through toggleVisibility. The callbacks'
 * listState flag decides whether the top bar shows Done or Edit and whether rows show a drag
 * handle.
 */
package com.norverex.android.gui.dj

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norverex.android.StringResources
import com.norverex.android.deck.DeckControlsViewModel.DeckSlot
import com.norverex.android.ui.deck.DeckTheme
import com.norverex.android.ui.deck.components.DeckButton
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppIcons
import androidx.compose.material.icons.rounded.DragHandle
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable

@Composable
fun DjModuleConfigurationScreen(
    navController: NavController,
    viewModel: DjScreenCallbacks,
) {
    // collectAsState recomposes this screen on each emission, and the list's order is the display
    // order for both sections below.
    val items = viewModel.uiStateFlow
        .collectAsState().value

    // onMove reports positions in the displayed list, not keys, so dragging the row at position 2
    // one place up reports from 2 to 1.
    val state = rememberReorderableLazyListState(
        onMove = { from, to ->
            viewModel.onItemMove(from.index, to.index)
        },
    )

    // The top bar and the content get the same callbacks object, so the editing flag read in both
    // places stays in step.
    Scaffold(
        topBar = {
            ModuleConfigurationScreenTopAppBar(
                navController,
                viewModel,
            )
        },
    ) { paddingValues ->
        ModuleConfigurationContent(
            modifier = Modifier.padding(paddingValues),
            items = items,
            reorderState = state,
            viewModel = viewModel,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ModuleConfigurationScreenTopAppBar(
    navController: NavController,
    viewModel: DjScreenCallbacks,
) {
    TopAppBar(
        title = { Text(text = "") },
        navigationIcon = {
            IconButton(
                onClick = { navController.navigateUp() },
            ) {
                Icon(
                    Icons.Filled.ArrowBack,
                    contentDescription = "",
                )
            }
        },
        actions = {
            val editing = viewModel.listState.value

            if (editing) {
                IconButton(
                    onClick = { viewModel.onDonePressed() },
                ) {
                    Icon(
                        Icons.Filled.Done,
                        contentDescription = "",
                    )
                }
            } else {
                IconButton(
                    onClick = { viewModel.onStop() },
                ) {
                    Icon(
                        Icons.Filled.Edit,
                        contentDescription = "",
                    )
                }
            }
        },
    )
}

@Composable
private fun ModuleConfigurationContent(
    modifier: Modifier = Modifier,
    items: List<Pair<DeckSlot, Boolean>>,
    reorderState: ReorderableLazyListState,
    viewModel: DjScreenCallbacks,
) {
    // The fixed medium padding comes before the caller's modifier, so the Scaffold's inner padding
    // is added to it rather than replacing it.
    Column(
        modifier = Modifier.padding(AppDimens.Spacings.medium).then(modifier),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
    ) {
        ModuleConfigurationSection {
            Text(
                text = stringResource(StringResources.moduleOrderTitle),
                modifier = Modifier.padding(horizontal = AppDimens.Spacings.medium),
                style = MaterialTheme.typography.bodySmall,
            )
            Card {
                // The reorderable modifier and the LazyColumn must share one reorder state, so
                // that drag offsets line up with the items actually on screen.
                LazyColumn(
                    modifier = Modifier.reorderable(reorderState),
                    state = reorderState.listState,
                ) {
                    // Keying by slot keeps each row's identity while rows move; two equal slots
                    // would give duplicate keys, which LazyColumn does not accept.
                    items(
                        items = items,
                        key = { it.first },
                        contentType = { null },
                    ) { item ->
                        Column {
                            ConfigurationItem(reorderState, item, viewModel)
                        }
                    }
                }
            }
        }
        ModuleConfigurationSection {
            Text(
                text = stringResource(StringResources.modulePreviewTitle),
                modifier = Modifier.padding(horizontal = AppDimens.Spacings.medium),
                style = MaterialTheme.typography.titleSmall,
            )
            Card {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.Spacings.medium),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    // The preview row repeats the same list in the same order, so it mirrors every
                    // reorder and toggle without its own state.
                    items.forEach { item ->
                        PreviewButton(item)
                    }
                }
            }
        }
        TextButton(
            onClick = {},
            modifier = Modifier.align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.textButtonColors(
                contentColor = MaterialTheme.colorScheme.onSurface,
            ),
        ) {
            // The click is handled by the label, the button itself does nothing
            Text(
                text = stringResource(StringResources.moduleConfigurationButton),
                modifier = Modifier.clickable { viewModel.onResetModuleConfiguration() },
            )
        }
    }
}

@Composable
private fun ModuleConfigurationSection(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Each section stacks its small title above its card, with the small gap between them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
    ) {
        content()
    }
}

@Composable
private fun PreviewButton(
    item: Pair<DeckSlot, Boolean>,
    modifier: Modifier = Modifier,
) {
    val (slot, isEnabled) = item

    Column(
        modifier = Modifier.then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The preview button's click does nothing; it only shows the slot's icon, with the active
        // colour when enabled and the normal colour otherwise.
        DeckButton(
            resId = slot.icon,
            onClick = {},
            color = if (isEnabled) DeckTheme.activeButtonColor else DeckTheme.normalButtonColor,
            width = DeckTheme.rowHeight,
            height = DeckTheme.rowHeight,
        )
        Text(
            text = stringResource(slot.buttonText),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = DeckTheme.secondaryTextStyle,
        )
    }
}

@Composable
private fun ConfigurationItem(
    reorderState: ReorderableLazyListState,
    item: Pair<DeckSlot, Boolean>,
    viewModel: DjScreenCallbacks,
    modifier: Modifier = Modifier,
) {
    val (slot, isEnabled) = item

    // This key must equal the LazyColumn key above, so the library can match the dragged item to
    // its row.
    ReorderableItem(
        reorderState,
        key = slot,
    ) { isDragging ->
        val elevation by animateDpAsState(
            if (isDragging) 16.dp else 0.dp,
        )

        ListItem(
            headlineContent = {
                Text(stringResource(slot.moduleName))
            },
            modifier = Modifier
                .detectReorderAfterLongPress(reorderState)
                .shadow(elevation)
                .then(modifier),
            leadingContent = {
                if (viewModel.listState.value) {
                    Icon(
                        AppIcons.DragHandle,
                        contentDescription = "",
                        modifier = Modifier.detectReorder(reorderState),
                    )
                }
            },
            trailingContent = {
                Switch(
                    checked = isEnabled,
                    onCheckedChange = { viewModel.toggleVisibility(slot) },
                )
            },
            colors = ListItemDefaults.colors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
        )
        // The divider sits inside the reorderable item, so it moves with its row during a drag.
        ItemDivider()
    }
}

@Composable
private fun ItemDivider(modifier: Modifier = Modifier) {
    // The content colour at 12% alpha gives a faint line, and Dp.Hairline draws it one physical
    // pixel thick.
    HorizontalDivider(
        modifier = Modifier.alpha(0.12f).then(modifier),
        thickness = Dp.Hairline,
        color = LocalContentColor.current,
    )
}
