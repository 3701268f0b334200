/*
 * Renders a half-screen sheet where the user picks either a custom track or one built-in track
 * from grouped lists, and reports each choice through callbacks. The chosen built-in identifier
 * lives in locally remembered state, which drives the row selection, the check mark and whether
 * the done action appears. Custom music is known only through the nullable text the caller passes
 * in: when it is present, the sheet shows an edit icon and a check on the custom row, and hides
 * the built-in check mark. The sheet closes only when the done text invokes onCloseBottomSheet,
 * and ItemDivider draws the faint separators between tracks inside a group.
 */
package com.norverex.android.gui.dj

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources
import com.norverex.android.deck.DeckTracksDisplayItem
import com.norverex.android.ui.deck.DeckStyle
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import icons.checkIcon
import icons.editIcon

/**
 * Each pair in builtInSongs is a group heading plus its tracks, and the heading is uppercased for
 * display. onTrackSelected fires on every tap of a built-in row, including repeat taps on the row
 * that is already selected.
 */
@Composable
fun SelectMusicBottomSheet(
    builtInSongs: List<Pair<String, List<DeckTracksDisplayItem>>>,
    onSelectCustomSong: () -> Unit,
    customMusicTrackText: String?,
    onTrackSelected: (DeckTracksDisplayItem) -> Unit,
    onCloseBottomSheet: () -> Unit,
    style: DeckStyle,
    modifier: Modifier = Modifier
) {
    // Height is half the screen height in dp, so an 800dp-tall screen gives a 400dp sheet. The
    // caller's modifier is chained after these size modifiers.
    val heightBottomSheet = LocalConfiguration.current.screenHeightDp.dp / 2
    // An empty string means no built-in track has been chosen. No initial value comes from the
    // caller, so this starts empty each time the composable enters composition.
    var selectedTrackIdentifier by remember {
        mutableStateOf("")
    }
    Surface(
        modifier = Modifier
            .height(heightBottomSheet)
            .fillMaxWidth()
            .then(modifier)
    ) {
        Column(
            modifier = Modifier
                .padding(AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    modifier = Modifier
                        .weight(1f),
                    text = stringResource(id = StringResources.select_music_title),
                    textAlign = TextAlign.Center,
                    style = style.textStyles.displayPrimaryStyle
                )
                // Done appears once a built-in track has been tapped in this sheet, or once the
                // caller reports a custom track.
                if ((selectedTrackIdentifier.isNotEmpty()) || customMusicTrackText != null) {
                    Text(
                        text = stringResource(id = StringResources.select_music_done),
                        modifier = Modifier
                            .clickable {
                                onCloseBottomSheet()
                            }
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    modifier = Modifier
                        .weight(1f),
                    text = stringResource(id = StringResources.custom_music_title),
                    color = style.colors.contentColor,
                    style = style.textStyles.displaySecondaryStyle
                )
                // Editing uses the same onSelectCustomSong callback as the first pick. The icon
                // appears only after a custom track is set, which is also when the button below
                // stops reacting.
                if (customMusicTrackText != null) {
                    Icon(
                        imageVector = ThemeAccessors.secondaryShape.editIcon,
                        contentDescription = "",
                        modifier = Modifier
                            .clickable {
                                onSelectCustomSong()
                            }
                    )
                }
            }
            Column(
                modifier = Modifier
                    .padding(bottom = AppDimens.Spacings.tiny)
            ) {
                // The button calls onSelectCustomSong only while no custom track is set. After
                // that, taps on it do nothing, and the edit icon above is the way to change the
                // track.
                TextButton(
                    onClick = {
                        if (customMusicTrackText == null) onSelectCustomSong()
                    }
                ) {
                    Text(
                        modifier = Modifier
                            .weight(1f),
                        text = customMusicTrackText ?: stringResource(id = StringResources.select_custom_music),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    if (customMusicTrackText != null) {
                        Icon(
                            imageVector = ThemeAccessors.secondaryShape.checkIcon,
                            contentDescription = ""
                        )
                    }
                }
                Text(
                    text = stringResource(id = StringResources.built_in_music_title),
                    modifier = Modifier
                        .padding(horizontal = AppDimens.Spacings.medium),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = style.colors.contentColor
                )
            }
            LazyColumn() {
                // No keys are given, so items are keyed by position, and every group shares a
                // single null content type.
                itemsIndexed(
                    items = builtInSongs,
                    key = null,
                    contentType = { _, _ : Pair<String, List<DeckTracksDisplayItem>> -> null },
                    itemContent = { index, track ->
                        Text(
                            text = track.first.uppercase(),
                            style = style.textStyles.displaySecondaryStyle,
                        )
                        Card(
                            modifier = Modifier
                                .padding(vertical = AppDimens.Spacings.medium)
                        ) {
                            // A group's tracks are laid out in a plain loop inside one card rather
                            // than as lazy items. A divider comes before every track except the
                            // first.
                            track.second.forEachIndexed { trackIndex, it ->
                                if (trackIndex != 0) {
                                    ItemDivider()
                                }
                                // selectable marks the row selected when its identifier matches
                                // the remembered one. A tap stores that identifier first and then
                                // notifies the caller. Identifiers are compared across all groups,
                                // so two tracks that share an identifier would both show as
                                // selected.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .selectable(
                                            selected = it.identifier == selectedTrackIdentifier,
                                            onClick = {
                                                selectedTrackIdentifier = it.identifier
                                                onTrackSelected(it)
                                            }
                                        )
                                        .padding(AppDimens.Spacings.medium),
                                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = it.longName,
                                        modifier = Modifier.weight(1f),
                                        style = style.textStyles.displayPrimaryStyle
                                    )
                                    // The check needs both an identifier match and no custom
                                    // track. While a custom track is set, the check is hidden even
                                    // though the row still reports itself as selected.
                                    if ((selectedTrackIdentifier == it.identifier) && customMusicTrackText == null) {
                                        Icon(
                                            imageVector = ThemeAccessors.secondaryShape.checkIcon,
                                            contentDescription = ""
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Draws a hairline rule in the current content color at 12 percent opacity, so it follows whatever
 * color the enclosing card provides.
 */
@Composable
private fun ItemDivider(
    modifier: Modifier = Modifier
) {
    // Read at composition time so the divider takes the content color of its surrounding scope
    // rather than a fixed theme color.
    val contentColor = LocalContentColor.current
    Divider(
        modifier = Modifier
            .alpha(0.12f)
            .then(modifier),
        thickness = Dp.Hairline,
        color = contentColor
    )

}
