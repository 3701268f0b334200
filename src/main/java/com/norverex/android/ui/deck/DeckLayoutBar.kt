/*
 * Draws the deck's bottom row of toggle buttons from the controls view model. The buttons' state
 * is collected as Compose state, so each change in the view model redraws the bar. Each entry
 * pairs a row with its settings, and a tap hands that row back to the view model to toggle.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.deck.DeckControlsViewModel
import com.norverex.android.ui.deck.components.DeckButton

/** The deck's bottom bar: a button per row, lit while its row shows; a tap shows or hides the row. */
@Composable
fun DeckLayoutBar(viewModel: DeckControlsViewModel, style: DeckStyle, modifier: Modifier = Modifier) {
    // Collecting the flow as state makes a change to a row's active flag recompose the bar and
    // recolour its button.
    val rows by viewModel.buttons.collectAsState()
    Row(
        modifier = modifier.fillMaxWidth().padding(style.dimens.displayPadding),
        horizontalArrangement = Arrangement.spacedBy(style.dimens.spacingSize),
    ) {
        // Each entry is destructured into the row, which supplies the icon, text and toggle
        // target, and its settings, which supply only the active flag.
        for ((row, settings) in rows) {
            // A weight of 1f on every button splits the bar's width equally among them, whatever
            // their number.
            DeckButton(
                resId = row.icon,
                onClick = { viewModel.toggleRow(row) },
                color = if (settings.isActive) DeckTheme.activeButtonColor else DeckTheme.normalButtonColor,
                modifier = Modifier.weight(1f),
                height = DeckTheme.rowHeight,
                contentDescription = stringResource(row.buttonText),
            )
        }
    }
}
