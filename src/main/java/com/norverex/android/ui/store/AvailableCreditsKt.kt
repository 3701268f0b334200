/*
 * Shows the user's credit balance as a row. The left side stacks the amount from BalanceViewState
 * above a dimmed label. A text button on the right appears only when the state allows it and calls
 * the caller's onGetMore. The app-bar variant puts the same row in a TopAppBar title slot with no
 * start padding and no window insets. It also passes the scroll behavior through unchanged.
 */
package com.norverex.android.ui.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.store.presentation.BalanceViewState
import com.norverex.android.StringResources
import com.norverex.android.ui.composable.PriceTag
import com.norverex.android.ui.theme.AppDimens.Spacings

/**
 * The default padding is larger at the start than on the other sides; callers may replace it, as
 * the app-bar variant does.
 */
@Composable
fun AvailableCredits(
    balanceViewState: BalanceViewState,
    onGetMore: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(
        start = Spacings.medium,
        top = Spacings.small,
        end = Spacings.small,
        bottom = Spacings.small
    ),
) {
    // Padding comes before the caller's modifier, so any background or size the caller adds
    // applies inside the padded area.
    Row(
        modifier = Modifier
            .padding(contentPadding)
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the column all the width the button leaves, which pushes the button to
        // the end.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            PriceTag(balanceViewState.credits)

            Text(
                stringResource(StringResources.availableCredits),
                modifier = Modifier.alpha(ContentAlpha.medium),
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // When showGetMore is false, no button is composed and the column spans the full row.
        if (balanceViewState.showGetMore) {
            TextButton(
                onClick = onGetMore,
                modifier = Modifier.align(Alignment.CenterVertically),
            ) {
                Text(stringResource(StringResources.getMore))
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvailableCreditsTopAppBar(
    balanceViewState: BalanceViewState,
    onGetMore: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior,
    modifier: Modifier = Modifier,
) {
    // With zero window insets, the bar adds no system-bar padding of its own; the title row keeps
    // its small top, end and bottom spacing.
    TopAppBar(
        title = {
            AvailableCredits(
                balanceViewState,
                onGetMore,
                contentPadding = PaddingValues(
                    start = 0.dp,
                    top = Spacings.small,
                    end = Spacings.small,
                    bottom = Spacings.small
                ),
            )
        },
        modifier = Modifier.then(modifier),
        windowInsets = WindowInsets(0, 0, 0, 0),
        scrollBehavior = scrollBehavior
    )
}
