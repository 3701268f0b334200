/*
 * Shows a centered, italic, dimmed line spanning the full row width that marks a message as
 * removed.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import com.norverex.android.StringResources

@Composable
fun RemovedMessage(
    modifier: Modifier = Modifier
) {
    // fillMaxWidth comes first so the row always spans the width, and the caller's modifier is
    // chained after it to add padding or other modifiers on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // Medium content alpha dims this text compared with regular messages.
        Text(
            text = stringResource(StringResources.removed_message),
            modifier = Modifier.alpha(ContentAlpha.medium),
            fontStyle = FontStyle.Italic,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
