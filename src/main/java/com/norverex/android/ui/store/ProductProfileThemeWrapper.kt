/*
 * Shows a close icon button that calls onClose when tapped, and provides ContentAlpha.high as
 * LocalContentAlpha to everything inside it.
 */
package com.norverex.android.ui.store

import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Navigation icon of the product profile, drawn with full content alpha.
 */
@Composable
fun ProductProfileThemeWrapper(
    onClose: () -> Unit,
) {
    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
        IconButton(onClick = onClose) {
            // A null contentDescription leaves the icon without an accessibility label.
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    }
}
