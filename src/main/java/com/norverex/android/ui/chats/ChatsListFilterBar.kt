/*
 * Draws a horizontally scrollable row of filter chips, one for each ChatFilter value, above a
 * dimmed full-width divider. The selected chip follows the view model's filter flow, and tapping a
 * chip passes that filter to setFilter. Each chip also observes its own LiveData from
 * observeFiltered and shows a small badge while that value is true.
 */
package com.norverex.android.ui.chats

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Badge
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import com.norverex.android.chats.presentation.ChatsViewModel
import com.norverex.android.ui.theme.AppDimens
import filters.ChatFilter

@Composable
fun ChatsListFilterBar(
    viewModel: ChatsViewModel,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes the bar whenever the filter flow emits, and the chip whose filter
    // equals the emitted value is drawn as selected.
    val selectedFilter by viewModel.filter.collectAsState()
    Surface(modifier = modifier) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Padding comes after horizontalScroll, so the side inset scrolls with the chips
            // rather than staying fixed at the row's edges.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(state = rememberScrollState())
                    .padding(horizontal = AppDimens.Spacings.medium),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
                verticalAlignment = Alignment.Top
            ) {
                // Each enum value gets its own observeFiltered LiveData; observeAsState starts it
                // at false, so no badge appears until that LiveData emits true.
                ChatFilter.values().forEach { filter ->
                    val contained by viewModel.observeFiltered(filter).observeAsState(false)
                    FilterChip(
                        selected = selectedFilter == filter,
                        onClick = { viewModel.setFilter(filter) },
                        label = {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The badge is placed before the label and spaced by the small
                                // gap, so the text shifts right only while the badge is shown.
                                if (contained) {
                                    Badge()
                                }
                                Text(text = stringResource(filter.text))
                            }
                        })
                }
            }
            // The divider is drawn at ContentAlpha.medium, which dims it compared with the chips
            // above.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(ContentAlpha.medium),
            )
        }
    }
}
