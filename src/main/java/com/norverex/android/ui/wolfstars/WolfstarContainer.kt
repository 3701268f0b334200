/*
 * Observes the view model's wolfstar entry and, once one is present, stacks two titled sections:
 * stats and areas of specialty. Section pairs a title with any composable content below it. Both
 * cards get the themed colors from WolfstarProfileDefaults, and everything inside defaults to the
 * onSurface content color.
 */
package com.norverex.android.ui.wolfstars

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.gui.userprofile.WolfstarProfileViewModel
import com.norverex.android.ui.theme.AppDimens

/**
 * The title's horizontal medium padding matches the specialty card's side padding, so the title
 * lines up with the card edge.
 */
@Composable
private fun Section(
    title: String,
    content: @Composable () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
        horizontalAlignment = Alignment.Start

    ) {
        Text(
            text = title,
            modifier = Modifier.padding(
                horizontal = AppDimens.Spacings.medium
            ),
            style = MaterialTheme.typography.titleSmall
        )
        content()
    }
}

@Composable
fun WolfStarContainer(
    viewModel: WolfstarProfileViewModel
) {
    // observeAsState without an initial value starts as null until the LiveData emits, and it
    // recomposes on every later emission.
    val wolfstarEntry = viewModel.wolfstarEntry.observeAsState()

    // While no entry has been emitted, nothing is drawn.
    wolfstarEntry.value?.let { entry ->
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium)
        ) {
            // Section titles take onSurface from here, and each Card replaces it inside with the
            // contentColor from its own colors.
            CompositionLocalProvider(
                LocalContentColor provides MaterialTheme.colorScheme.onSurface
            ) {
                Section(stringResource(StringResources.wolfstarStatsTitle)) {
                    WolfstarStatsContent(entry, WolfstarProfileDefaults.cardColors)
                }

                Section(stringResource(StringResources.wolfstarSpecialtyTitle)) {
                    WolfstarAreasOfSpecialtyContent(entry, WolfstarProfileDefaults.cardColors)
                }
            }
        }
    }
}
