/*
 * Shows a permission upsell screen: an icon, a title and a description above an allow button and a
 * skip button. PermissionUpsellScreen turns the view model into two plain callbacks and passes
 * them to PermissionUpsellContent, which stacks the static content above the buttons. The inner
 * composables never see the view model; they only receive the callbacks.
 */
package com.norverex.android.ui.personalization

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norverex.android.StringResources
import com.norverex.android.personalization.presentation.PermissionsViewModel
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import icons.IconResolver

/**
 * Allow is bound to requestPermission and skip to onContinue. The method references capture this
 * viewModel instance, so taps always go to the view model passed in.
 */
@Composable
fun PermissionUpsellScreen(
    viewModel: PermissionsViewModel,
    modifier: Modifier = Modifier,
) {
    PermissionUpsellContent(
        onRequest = viewModel::requestPermission,
        onSkip = viewModel::onContinue,
        modifier = modifier,
    )
}

@Composable
private fun PermissionUpsellButtons(
    onRequest: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, and the vertical padding is added to it rather than
    // replacing it.
    Column(
        modifier = modifier.padding(vertical = PersonalizationDimens.smallSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = onRequest
        ) {
            Text(text = stringResource(StringResources.permissionUpsellAllow))
        }
        TextButton(
            onClick = onSkip
        ) {
            Text(text = stringResource(StringResources.permissionUpsellSkip))
        }
    }
}

@Composable
private fun PermissionUpsellContent(
    onRequest: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is chained after the full-width default. It therefore adds to that
    // default instead of replacing it.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppDimens.Spacings.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weight makes the static content take all vertical space the column has left.
            // When the column has a bounded height, this keeps the buttons at the bottom.
            PermissionUpsellStaticContent(
                modifier = Modifier.weight(1f)
            )
            PermissionUpsellButtons(
                onRequest = onRequest,
                onSkip = onSkip
            )
        }
    }
}

@Composable
private fun PermissionUpsellStaticContent(modifier: Modifier = Modifier) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier.padding(PersonalizationDimens.smallSpacing)
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large)
        ) {
            // The null contentDescription marks the icon as decorative, so accessibility services
            // skip it. The title below carries the meaning.
            Icon(
                IconResolver.resolve(ThemeAccessors.secondaryShape),
                contentDescription = null,
                modifier = Modifier
                    .padding(PersonalizationDimens.smallSpacing)
                    .size(PersonalizationDimens.largeSpacing),
            )

            // Title
            Text(
                text = stringResource(StringResources.permissionUpsellTitle),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall
            )

            // Description
            Text(
                text = stringResource(StringResources.permissionUpsellDescription),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
