/*
 * Shows a subscriber's wolfstar statistics in a full-width card with three labelled figures:
 * shows, max listeners and total listeners, with faint dividers between them. Each figure is
 * formatted with formatNumber and drawn by StatsItem. StatsItem puts a dimmed label above the
 * value and colours the value with one colour from the primary gradient, chosen by position.
 * Callers may pass card colours; otherwise the defaults are used.
 */
package com.norverex.android.ui.wolfstars

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources
import com.norverex.android.base.model.wolfstars.SubscriberProfileWolfstarEntry
import com.norverex.android.gui.util.formatNumber
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeGradients

@Composable
fun WolfstarStatsContent(
    wolfstarData: SubscriberProfileWolfstarEntry,
    colors: CardColors = CardDefaults.cardColors()
) {
    // Indexed 0, 1 and 2 below, one colour per figure in order, so the gradient needs at least
    // three entries or the lookup throws.
    val gradients = ThemeGradients.primaryGradient

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.Spacings.medium),
        colors = colors
    ) {
        // Inner padding plus spacedBy gives an equal gap between every figure and divider.
        Column(
            Modifier.padding(AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.Start
        ) {
            StatsItem(
                stringResource(StringResources.wolfstar_shows),
                wolfstarData.shows.formatNumber(),
                gradients[0].color,
            )

            DividerRow()

            StatsItem(
                stringResource(StringResources.wolfstar_max_listeners),
                wolfstarData.maxListeners.formatNumber(),
                gradients[1].color,
            )

            DividerRow()

            StatsItem(
                stringResource(StringResources.wolfstar_total_listeners),
                wolfstarData.totalListeners.formatNumber(),
                gradients[2].color,
            )
        }
    }
}

@Composable
private fun DividerRow(){
    // A 1 dp line drawn at 12% opacity, so it stays faint whatever divider colour the theme
    // supplies.
    HorizontalDivider(
        thickness = 1.dp,
        modifier = Modifier.alpha(0.12f)
    )
}

@Composable
private fun StatsItem(
    title: String,
    value: String,
    valueColor: Color
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The label keeps the surrounding content colour but at medium alpha, so it reads weaker
        // than the value below it.
        Text(
            text = title,
            color = LocalContentColor.current.copy(
                alpha = ContentAlpha.medium
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The value uses the larger titleLarge style and the colour passed by the caller.
        Text(
            text = value,
            color = valueColor,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
