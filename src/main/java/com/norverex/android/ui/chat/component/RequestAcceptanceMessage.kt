/*
 * Shows a centered, dimmed system line saying that a chat request was accepted, worded by
 * direction.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.chat.presentation.ChatItem

@Composable
fun RequestAcceptanceMessage(
    message: ChatItem.RequestAcceptance,
    modifier: Modifier = Modifier
) {
    // Uses the same layout as the other centered notices: full width first, then the caller's
    // modifier.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // outbound picks the wording: true uses request_acceptance_outbound and false uses
        // request_acceptance_inbound, and the string is resolved from resources on each
        // composition.
        val messageText = if (message.outbound) {
            stringResource(StringResources.request_acceptance_outbound)
        } else {
            stringResource(StringResources.request_acceptance_inbound)
        }
        Text(
            text = messageText,
            modifier = Modifier.alpha(ContentAlpha.medium)
        )
    }
}
