/*
 * Builds a settings screen: a Scaffold whose top bar's back arrow calls the supplied callback, and
 * whose content holds one card of three rows. The first row navigates with the NavHostController,
 * the second starts SoundConfigurationActivity, and the third holds a cross-fade duration
 * dropdown. The dropdown's label comes from viewModel.eventFlow collected as state, and picks go
 * back out through viewModel::onItemClick. The shown value therefore changes only after the flow
 * emits, not when the user picks.
 */
package com.norverex.android.gui.dj

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.PopupProperties
import androidx.navigation.NavHostController

import com.norverex.android.R
import com.norverex.android.ui.theme.AppIcons
import com.norverex.android.ui.theme.Dimens.Padding
import com.norverex.android.ui.theme.Dimens.Spacing

import destinations.DjDestination

/**
 * Inclusive range, so there are nine options, 2 through 10. Each is formatted with the same string
 * resource as the current-value label.
 */
private val durationOptions = (2..10).toList()

@Composable
fun DropDownMenu(
    onDurationSelect: (Int) -> Unit,
    crossFadeDuration: State<Int>
) {
    // Kept across recompositions by remember. It is set true by tapping the row and set false by a
    // dismiss or a pick.
    var expanded by remember { mutableStateOf(false) }
    // Index of the last picked option
    var selectedDuration by remember { mutableStateOf(0) }

    Box {
        Row(
            modifier = Modifier
                .clickable { expanded = true },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows crossFadeDuration.value rather than the picked option. For example, with the
            // state at 5, picking 8 calls onDurationSelect(8), but the label still reads 5 until
            // the caller's state becomes 8.
            Text(
                text = stringResource(R.string.wolfdj_cross_fade_duration_option, crossFadeDuration.value),
                modifier = Modifier.wrapContentWidth(),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.width(Spacing.Default))
            Icon(
                imageVector = AppIcons.KeyboardArrowDown,
                contentDescription = null
            )
        }
        // Placing the menu inside the same Box as the row anchors the popup to that row.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            properties = PopupProperties()
        ) {
            // Passes the option's value, not its index, to the callback. For example, the third
            // item has index 2 and sends 4. The menu is closed before the callback runs.
            durationOptions.forEachIndexed { index, duration ->
                DropdownMenuItem(
                    text = {
                        Text(stringResource(R.string.wolfdj_cross_fade_duration_option, duration))
                    },
                    onClick = {
                        expanded = false
                        selectedDuration = index
                        onDurationSelect(duration)
                    }
                )
            }
        }
    }
}

@Composable
private fun ItemDivider(
    modifier: Modifier = Modifier
) {
    // The 0.12 alpha comes before the caller's modifier in the chain. The color comes from
    // LocalContentColor, so the hairline takes the tint of the surrounding content, such as the
    // Card.
    HorizontalDivider(
        modifier = Modifier
            .alpha(0.12f)
            .then(modifier),
        thickness = Dp.Hairline,
        color = LocalContentColor.current
    )
}

@Composable
private fun WolfDjSettingsSection(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The section's content runs inside the Card's column scope, so its rows stack vertically
    // within the card. spacedBy only spaces this outer Column's single Card child.
    Column(
        modifier = modifier.padding(Padding.P16),
        verticalArrangement = Arrangement.spacedBy(Spacing.Default)
    ) {
        Card {
            content()
        }
    }
}

@Composable
private fun WolfDjSettingsContent(
    modifier: Modifier = Modifier,
    navControl: NavHostController,
    viewModel: DjScreenCallbacks
) {
    val context = LocalContext.current
    // The fixed P16 padding sits outside the Scaffold inset padding that arrives through modifier,
    // so both insets apply.
    Column(
        modifier = Modifier
            .padding(Padding.P16)
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(Spacing.Default)
    ) {
        // Auto-manage music
        WolfDjSettingsSection {
            // Padding comes before clickable in the chain, so the tappable area excludes the 16
            // padding around the row.
            Row(
                modifier = Modifier
                    .padding(Padding.P16)
                    .clickable {
                        navControl.navigate(DjDestination.ModuleConfiguration.route)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) makes the text take the leftover width, which pushes the arrow icon
                // to the row's end.
                Text(
                    text = stringResource(R.string.wolfdj_auto_manage_music),
                    modifier = Modifier
                        .weight(1f),
                    style = MaterialTheme.typography.titleLarge
                )
                Icon(
                    imageVector = AppIcons.KeyboardArrowRight,
                    contentDescription = null
                )
            }
            ItemDivider()
            Row(
                modifier = Modifier
                    .padding(Padding.P16)
                    .clickable {
                        // Uses the context read from LocalContext at the top of this composable.
                        SoundConfigurationActivity.start(context)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.wolfdj_sound_config_feature),
                    modifier = Modifier
                        .weight(1f),
                    style = MaterialTheme.typography.titleLarge
                )
                Icon(
                    imageVector = AppIcons.KeyboardArrowRight,
                    contentDescription = null
                )
            }
            ItemDivider()
            // This row has no clickable; only the dropdown inside it reacts to taps.
            Row(
                modifier = Modifier
                    .padding(Padding.P16),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.wolfdj_crossfade),
                    modifier = Modifier
                        .weight(1f),
                    style = MaterialTheme.typography.titleLarge
                )
                // Shows 5 until eventFlow first emits. Collection follows the composition, so it
                // stops when this screen leaves composition.
                val crossFadeDurationInSeconds = viewModel.eventFlow.collectAsState(5)
                // Passes the State object rather than its value, so DropDownMenu reads .value
                // itself and updates when the flow emits.
                DropDownMenu(
                    onDurationSelect = viewModel::onItemClick,
                    crossFadeDurationInSeconds
                )
            }
        }
    }
}

@Composable
internal fun WolfDjSettingsScreen(
    navControl: NavHostController,
    onBackPressed: () -> Unit,
    viewModel: DjScreenCallbacks
) {
    // The Scaffold supplies paddingValues so that the content is laid out below the top bar
    // instead of under it.
    Scaffold(
        topBar = {
            WolfDjSettingsTopAppBar(onBackPressed)
        },
        content = { paddingValues ->
            WolfDjSettingsContent(
                modifier = Modifier.padding(paddingValues),
                navControl = navControl,
                viewModel = viewModel
            )
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WolfDjSettingsTopAppBar(
    onBackPressed: () -> Unit
) {
    // The back icon has a hardcoded "Back" description, while the title comes from the
    // more_options string resource.
    TopAppBar(
        navigationIcon = {
            IconButton(onClick = { onBackPressed() }) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back"
                )
            }
        },
        title = {
            Text(
                text = stringResource(R.string.more_options)
            )
        }
    )
}
