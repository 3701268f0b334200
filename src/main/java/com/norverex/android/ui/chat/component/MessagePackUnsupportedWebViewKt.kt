/*
 * Shows a card telling the user that a message-pack feature cannot be used with the current web
 * view. A title and explanatory text are stacked above a row of two action buttons, one to enable
 * message packs and one to update the web view. The card spans the full width with outer spacing,
 * and children are spaced evenly in both the column and the row.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens

@Composable
fun MessagePackUnsupportedWebView() {
    // The two padding calls add up: large spacing on top plus large spacing on both sides, with
    // none below.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AppDimens.Spacings.large)
            .padding(horizontal = AppDimens.Spacings.large)
    ) {
        // spacedBy puts a fixed small gap between title, message and button row, not around them.
        Column(
            modifier = Modifier.padding(AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)
        ) {
            // Title
            Text(
                text = stringResource(StringResources.message_pack_unsupported_title),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurface
            )

            // Message
            Text(
                text = stringResource(StringResources.message_pack_unsupported_message),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Action buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Equal weights split the row's width between both buttons whatever their label
                // lengths.
                OutlinedButton(
                    onClick = { },
                    modifier = Modifier.weight(1f)
                ) {
                    // One line with ellipsis keeps both buttons the same height when a translated
                    // label is long.
                    Text(stringResource(StringResources.message_pack_enable), maxLines = 1, overflow = TextOverflow.Ellipsis)
                }

                Button(
                    onClick = { },
                    modifier = Modifier.weight(1f)
                ) {
                    Text(stringResource(StringResources.webview_update), maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
