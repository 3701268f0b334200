/*
 * Renders a stateless notification-permission prompt: one centered column stacks an icon, a title
 * and message, three numbered steps and a button whose click is handed straight to the caller's
 * openSettings lambda. The private StepRow draws each step as a circular primary-colored badge
 * with its label, beside the step text, both taken as string resource ids. The two sizes at the
 * end set the outer column's gap and the badge diameter.
 */
package com.norverex.android.ui.notification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import icons.notificationPermissionIcon

/**
 * Stateless screen with an icon, a title, a description, three numbered steps and a button
 * that calls [openSettings].
 */
@Composable
fun NotificationPermissionScreen(
    openSettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is appended after fillMaxSize and padding, so it applies inside that
    // padding; the four children are separated by HeaderIconSize, 32.dp each.
    Column(
        modifier = Modifier.fillMaxSize().padding(AppDimens.Spacings.medium).then(modifier),
        verticalArrangement = Arrangement.spacedBy(HeaderIconSize),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services; the
        // title carries the meaning.
        Icon(
            ThemeAccessors.secondaryShape.notificationPermissionIcon,
            contentDescription = null,
            modifier = Modifier.size(AppDimens.Paddings.xxLarge)
        )

        // Title and message share an inner column so they sit Gaps.medium apart rather than using
        // the outer 32.dp gap.
        Column(
            modifier = Modifier.padding(AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = StringResources.permissionTitle),
                style = MaterialTheme.typography.titleLarge
            )

            // Center alignment matters once the message wraps, since horizontalAlignment centers
            // only the Text box, not its lines.
            Text(
                text = stringResource(id = StringResources.permissionMessage),
                textAlign = TextAlign.Center
            )
        }

        // widthIn caps the step list on wide screens; Start alignment keeps the badges in one
        // left-aligned column while the parent centers the block.
        Column(
            modifier = Modifier.widthIn(max = AppDimens.compactWidth).padding(vertical = AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.Start
        ) {
            // Call order sets the display order of the steps.
            StepRow(stepLabel = StringResources.stepOneLabel, stepText = StringResources.stepOneText)
            StepRow(stepLabel = StringResources.stepTwoLabel, stepText = StringResources.stepTwoText)
            StepRow(stepLabel = StringResources.stepThreeLabel, stepText = StringResources.stepThreeText)
        }

        Button(
            onClick = openSettings
        ) {
            Text(text = stringResource(id = StringResources.openSettings))
        }
    }
}

/**
 * stepLabel and stepText are string resource ids resolved with stringResource, so an id with no
 * matching string fails at composition.
 */
@Composable
private fun StepRow(
    stepLabel: Int,
    stepText: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Circular badge holding the step's label
        Surface(
            shape = CircleShape,
            color = MaterialTheme.colorScheme.primary
        ) {
            // The fixed 28.dp Box gives every badge the same circle regardless of label width;
            // Surface supplies the matching content color for the label.
            Box(modifier = Modifier.size(StepIconSize), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(id = stepLabel),
                    textAlign = TextAlign.Center
                )
            }
        }

        // Without a weight, this Text is measured with the row's remaining width, so long steps
        // wrap beside the badge.
        Text(text = stringResource(id = stepText))
    }
}

private val HeaderIconSize = 32.dp
private val StepIconSize = 28.dp
