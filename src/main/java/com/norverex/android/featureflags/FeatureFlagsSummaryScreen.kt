/*
 * Shows a scrolling list of feature flags with each flag's current on/off value, and opens a
 * dialog with the value, rule variation and reason when a flag name is tapped.
 * FeatureFlagsSummaryScreen collects the flag map from a StateFlow and renders one FeatureFlagItem
 * per entry. Each row keeps its own remembered "checked" state. When that state is set and the
 * row's value is present, FlagDetailsDialog opens, and dismissing it clears the state. The system
 * back gesture and the app bar arrow both call the same onBack callback.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.norverex.android.featureflags

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.StringResources
import com.norverex.android.featureflags.FeatureFlagRepository.FlagValueWithReason
import com.norverex.android.featureflags.FeatureFlagsSummaryViewModel.Companion.FlagWithDetails
import com.norverex.android.ui.theme.AppDimens
import kotlinx.coroutines.flow.StateFlow

@AlphaContent
@Composable
fun FeatureFlagsSummaryScreen(
    featureFlagStates: StateFlow<Map<FeatureFlag, FlagValueWithReason?>>,
    onBack: () -> Unit = {},
) {
    // Back presses are intercepted while this screen is composed and sent to onBack, so system
    // back and the toolbar arrow behave identically.
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(StringResources.featureFlagsTitle))
                },
                modifier = Modifier.testTag("feature_flag_screen_app_bar"),
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = stringResource(id = StringResources.navigateBack),
                        )
                    }
                },
            )
        },
    ) { paddingValues ->
        Surface(modifier = Modifier.padding(paddingValues)) {
            // Recomposes whenever the flow emits a new map. A null value in the map means that
            // flag's value has not arrived yet.
            val features = featureFlagStates.collectAsState().value
            // Converts the map into a list of pairs in the map's iteration order so rows can be
            // fetched by index. For example, three flags give indices 0 to 2.
            val list = features.toList()
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
                contentPadding = PaddingValues(vertical = AppDimens.Spacings.large)
            ) {
                // One fixed item comes before the flag rows, so the first flag sits at lazy-list
                // position 1.
                item(content = FeatureFlagsSummaryComposables.itemLambda)
                // No keys are given, so each row's remembered state follows its index. If the
                // map's order changes, an open dialog stays with whatever flag now occupies that
                // position.
                items(count = list.size) {
                    val (flag, value) = list[it]
                    FeatureFlagItem(flag, value)
                }
            }
        }
    }
}

@AlphaContent
@Composable
private fun FeatureFlagItem(flag: FeatureFlag, value: FlagValueWithReason?) {
    // Records that the user asked for this row's details. It starts false and survives
    // recomposition but not the row leaving composition.
    var checked by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .padding(horizontal = AppDimens.Spacings.medium)
            .testTag("feature_flag_item_row"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
    ) {
        Text(
            text = flag.key,
            modifier = Modifier
                .weight(1f)
                .clickable {
                    // Tapping only sets the request. If the value is still loading, nothing shows
                    // until the value arrives, and then the dialog opens on its own because
                    // checked is still true.
                    checked = true
                }
                .testTag("feature_flag_name"),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Three cases come from the nullable Boolean. A null entry gives a spinner, true gives a
        // check mark, and false gives a cross.
        when (value?.value) {
            null ->
                CircularProgressIndicator(
                    modifier = Modifier
                        .testTag("feature_flag_loading_indicator")
                        .padding(horizontal = AppDimens.Gaps.medium)
                        .size(AppDimens.Paddings.xLarge)
                )

            // Both value icons take the current content color at medium alpha, so they look dimmed
            // next to the flag name.
            true -> Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = stringResource(id = StringResources.flagOnDescription),
                modifier = Modifier.testTag("feature_flag_value_on_indicator"),
                tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
            )

            false -> Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(id = StringResources.flagOffDescription),
                modifier = Modifier.testTag("feature_flag_value_off_indicator"),
                tint = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
            )
        }
    }
    // Both conditions are needed. FlagWithDetails is built from a non-null value, and checked is
    // cleared by onDismiss to close the dialog.
    if (value != null && checked) {
        FlagDetailsDialog(
            onDismiss = { checked = false },
            flagWithDetails = FlagWithDetails(flag, value),
        )
    }
}

@AlphaContent
@Composable
private fun FlagDetailsDialog(
    onDismiss: () -> Unit,
    flagWithDetails: FlagWithDetails,
) {
    // Tapping outside the dialog and pressing the Close button both call onDismiss. This resets
    // the row's checked state, so tapping the name again reopens the dialog.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TextButton(onClick = { onDismiss() }) {
                Text(stringResource(StringResources.close))
            }
        },
        modifier = Modifier.testTag("feature_flag_details_dialog"),
        title = {
            Text(text = flagWithDetails.flag.key)
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
            ) {
                // alignByBaseline keeps the titleSmall label and the plain value text on one
                // baseline despite their different font sizes.
                Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)) {
                    Text(
                        text = stringResource(id = StringResources.flagValueLabel),
                        modifier = Modifier.alignByBaseline(),
                        style = MaterialTheme.typography.titleSmall
                    )
                    // A value of true shows the flagValueOn string, and false shows flagValueOff.
                    Text(
                        text = stringResource(
                            id = if (flagWithDetails.details.value) StringResources.flagValueOn else StringResources.flagValueOff
                        ),
                        modifier = Modifier.alignByBaseline()
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)) {
                    Text(
                        text = stringResource(id = StringResources.flagVariationLabel),
                        modifier = Modifier.alignByBaseline(),
                        style = MaterialTheme.typography.titleSmall
                    )
                    // The variation is shown as its toString text with no formatting.
                    Text(
                        text = flagWithDetails.details.ruleVariation.toString(),
                        modifier = Modifier.alignByBaseline()
                    )
                }
                // The reason is laid out in a Column rather than a Row, so the message sits under
                // its label with a tiny gap and uses the full width.
                Column(verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny)) {
                    Text(
                        text = stringResource(id = StringResources.flagReasonLabel),
                        style = MaterialTheme.typography.titleSmall
                    )
                    Text(text = flagWithDetails.details.reason.message)
                }
            }
        },
    )
}
