/*
 * Shows a group-event recommendation as a dialog and routes its buttons to the recommendations
 * view model. RecommendationPopup gets the view model from the given provider. It wraps each
 * action so that the action reports first and onDismiss runs after. showRecommendationPopupContent
 * only lays out a header band with the group name, the event title and the buttons, and calls
 * whichever callback a button fires.
 */
package com.norverex.android.recommendations

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.StringResources
import com.norverex.android.recommendations.presentation.RecommendationActions
import com.norverex.android.recommendations.presentation.RecommendationViewState
import com.norverex.android.recommendations.presentation.RecommendationsViewModelImpl

/**
 * The popup that recommends a group event: opening the event (or, before it starts, adding it to
 * the calendar) or closing the popup reports to the recommendations view model, then dismisses.
 */
@Composable
fun RecommendationPopup(
    viewModelProvider: ViewModelProvider,
    state: RecommendationViewState,
    onDismiss: () -> Unit,
) {
    // Typing the value as RecommendationActions limits this code to the action calls. The provider
    // returns the view model held by its owner and creates it on the first request.
    val actions: RecommendationActions = viewModelProvider[RecommendationsViewModelImpl::class.java]
    // If the composition's context is not an Activity, opening the event is skipped, but the popup
    // still dismisses.
    val activity = LocalContext.current as? Activity

    showRecommendationPopupContent(
        state,
        {
            activity?.let { actions.openEvent(it, state.event, state.groupId) }
            // Each of the three lambdas calls the view model before onDismiss, so the action is
            // reported before the popup is removed.
            onDismiss()
        },
        {
            actions.addToCalendar(state.event, state.groupId)
            onDismiss()
        },
        {
            // This is also the dismiss path for back presses and taps outside, so every way of
            // closing the popup reports dismissEvent.
            actions.dismissEvent(state.event, state.groupId)
            onDismiss()
        },
    )
}

@Composable
internal fun showRecommendationPopupContent(
    state: RecommendationViewState,
    onOpenEvent: () -> Unit,
    onAddToCalendar: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Dialog calls onDismissRequest on back presses and taps outside its card, which routes them
    // through the same callback as the close button.
    Dialog(onDismissRequest = onDismiss) {
        // The width is capped rather than fixed, so the card shrinks to fit narrow screens.
        Surface(
            modifier = Modifier.widthIn(max = RecommendationDefaults.maxWidth),
            shape = RecommendationDefaults.heroShape,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(RecommendationDefaults.spacing)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(RecommendationDefaults.heroHeight)
                        .background(RecommendationDefaults.heroBackground),
                    contentAlignment = Alignment.BottomStart,
                ) {
                    // The header band is drawn even without a group name. Only the text over it is
                    // left out.
                    state.groupName?.let {
                        Text(
                            text = it,
                            modifier = Modifier.padding(RecommendationDefaults.spacing),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                Text(
                    text = state.event.title,
                    modifier = Modifier.padding(horizontal = RecommendationDefaults.spacing),
                    style = MaterialTheme.typography.titleLarge,
                )
                // End alignment stacks the buttons one under another at the card's right edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(RecommendationDefaults.spacing),
                    horizontalAlignment = Alignment.End,
                ) {
                    // A live event is joined at once; one still to come can be put in the calendar.
                    Button(
                        onClick = onOpenEvent,
                        modifier = Modifier.height(RecommendationDefaults.buttonHeight),
                        content = RecommendationPopupSingletons.textButtonContent,
                    )
                    // A live event offers only open and close. The calendar button is shown only
                    // for events that have not started.
                    if (!state.isLive) {
                        TextButton(onClick = onAddToCalendar) {
                            Text(stringResource(StringResources.recommendation_popup_calendar))
                        }
                    }
                    TextButton(onClick = onDismiss) {
                        Text(stringResource(StringResources.recommendation_popup_close))
                    }
                }
            }
        }
    }
}
