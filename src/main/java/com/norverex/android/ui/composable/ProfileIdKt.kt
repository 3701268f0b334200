/*
 * Shows a numeric profile id as dimmed body-large text, formatted by toIdString.
 */
package com.norverex.android.ui.composable

import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.norverex.android.ui.util.toIdString

@Composable
fun ProfileId(id: Long, modifier: Modifier = Modifier) {
    // Medium alpha is chained before the caller's modifier, so any modifier passed in adds to the
    // dimming rather than replacing it.
    Text(
        text = id.toIdString(),
        modifier = Modifier.alpha(ContentAlpha.medium).then(modifier),
        style = MaterialTheme.typography.bodyLarge,
    )
}
