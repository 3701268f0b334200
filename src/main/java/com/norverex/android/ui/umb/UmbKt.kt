/*
 * Two composables build a full-screen, centered layout. Umb fills the screen with a Surface and
 * stacks three caller-supplied slots (title, content and buttons) in a width-limited, scrollable
 * column. UmbContentBlockLine draws one row with an icon beside one or two lines of text taken
 * from string resources. The only state either keeps is the column's scroll position.
 */
package com.norverex.android.ui.umb

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens

@Composable
fun Umb(
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
    buttons: @Composable () -> Unit
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
            // The width is clamped to 320–480 dp, so on wide screens the column stays narrow and
            // the outer Box centers it. verticalScroll lets tall content scroll instead of being
            // clipped on short screens, and rememberScrollState keeps the scroll offset across
            // recompositions.
            Column(
                Modifier
                    .widthIn(min = 320.dp, max = 480.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(AppDimens.Spacings.medium, AppDimens.Spacings.small)
            ) {
                // Each slot sits in a full-width Box with the same padding, so the three sections
                // get equal spacing whatever their lambdas draw.
                Box(modifier = Modifier.fillMaxWidth().padding(AppDimens.Spacings.small, AppDimens.Spacings.medium)) { title.invoke() }
                Box(modifier = Modifier.fillMaxWidth().padding(AppDimens.Spacings.small, AppDimens.Spacings.medium)) { content.invoke() }
                Box(modifier = Modifier.fillMaxWidth().padding(AppDimens.Spacings.small, AppDimens.Spacings.medium)) { buttons.invoke() }
            }
        }
    }
}

@Composable
fun UmbContentBlockLine(
    @DrawableRes iconId: Int,
    @StringRes infoMessage: Int,
    @StringRes extraInfoMessage: Int? = null
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
        modifier = Modifier.fillMaxWidth()
    ) {
        // A null contentDescription marks the icon as decorative for accessibility.
        // Color.Unspecified keeps the drawable's own colors instead of tinting it with the current
        // content color.
        Icon(
            painter = painterResource(iconId),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.textLine),
            horizontalAlignment = Alignment.Start,
        ) {
            // When extraInfoMessage is set, it appears above infoMessage in the heavier
            // titleMedium style. When it is null, only the body line is shown.
            if (extraInfoMessage != null) {
                Text(
                    text = stringResource(extraInfoMessage),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Text(text = stringResource(infoMessage), style = MaterialTheme.typography.bodyLarge)
        }
    }
}
